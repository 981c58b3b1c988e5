/*
 * Stateless RxJava Action1 that casts each value to Throwable and passes it to the static
 * FacadeImpl.onBatteryReadFailure; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda24 implements Action1 {
    private static final FacadeImplLambda24 instance = new FacadeImplLambda24();

    private FacadeImplLambda24() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        FacadeImpl.onBatteryReadFailure((Throwable) obj);
    }
}
