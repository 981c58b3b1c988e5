/*
 * Stateless RxJava Action1 that casts each value to Throwable and passes it to the static
 * FacadeImpl.onConnectionCheckFailure; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda2 implements Action1 {
    private static final FacadeImplLambda2 instance = new FacadeImplLambda2();

    private FacadeImplLambda2() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        FacadeImpl.onConnectionCheckFailure((Throwable) obj);
    }
}
