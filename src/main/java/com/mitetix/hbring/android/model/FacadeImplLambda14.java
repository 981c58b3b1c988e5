/*
 * Stateless RxJava Action1 that casts each value to Throwable and passes it to the static
 * FacadeImpl.onWriteFailure; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda14 implements Action1 {
    private static final FacadeImplLambda14 instance = new FacadeImplLambda14();

    private FacadeImplLambda14() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        FacadeImpl.onWriteFailure((Throwable) obj);
    }
}
