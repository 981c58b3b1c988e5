/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to RxBleConnection and hands it to
 * onConnectionReceived. A value of any other type throws ClassCastException.
 */
package com.mitetix.hbring.android.model;

import com.polidea.rxandroidble.RxBleConnection;

import rx.functions.Action1;

final class FacadeImplLambda7 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda7(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda7(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda7(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onConnectionReceived((RxBleConnection) obj);
    }
}
