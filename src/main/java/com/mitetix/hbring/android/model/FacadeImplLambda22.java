/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to Throwable and reports it through
 * onBatteryNotificationSetupFailure. Each factory call creates a new instance holding that facade.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda22 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda22(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda22(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda22(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onBatteryNotificationSetupFailure((Throwable) obj);
    }
}
