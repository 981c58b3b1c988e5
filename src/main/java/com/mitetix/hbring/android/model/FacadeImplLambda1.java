/*
 * Stateless RxJava Action1 that casts each value to byte[] and passes it to the static
 * FacadeImpl.onConnectionCheckRead; every caller gets one shared instance.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda1 implements Action1 {
    private static final FacadeImplLambda1 instance = new FacadeImplLambda1();

    private FacadeImplLambda1() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        FacadeImpl.onConnectionCheckRead((byte[]) obj);
    }
}
