/*
 * RxJava Action1 bound to one FacadeImpl that casts each value to
 * RxBleConnection.RxBleConnectionState and hands it to onConnectionStateChange. A value of any
 * other type throws ClassCastException.
 */
package com.mitetix.hbring.android.model;

import com.polidea.rxandroidble.RxBleConnection;

import rx.functions.Action1;

final class FacadeImplLambda5 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda5(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda5(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda5(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.onConnectionStateChange((RxBleConnection.RxBleConnectionState) obj);
    }
}
