/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to Throwable and reports it through
 * onButtonNotificationSetupFailure. Each factory call creates a new instance holding that facade.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda12 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda12(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda12(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda12(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onButtonNotificationSetupFailure((Throwable) obj);
    }
}
