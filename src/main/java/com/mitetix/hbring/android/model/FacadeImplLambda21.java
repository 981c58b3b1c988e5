/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to byte[] and hands it to
 * onBatteryNotificationReceived. A value of any other type throws ClassCastException.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda21 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda21(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda21(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda21(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onBatteryNotificationReceived((byte[]) obj);
    }
}
