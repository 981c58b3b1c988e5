/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to byte[] and hands it to
 * onBatteryRead. A value of any other type throws ClassCastException.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda23 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda23(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda23(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda23(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onBatteryRead((byte[]) obj);
    }
}
