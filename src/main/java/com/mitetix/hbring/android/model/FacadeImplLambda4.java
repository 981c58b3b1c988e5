/*
 * RxJava Action1 bound to one FacadeImpl that passes each value, uncast, to quitScanning. Each
 * factory call creates a new instance holding that facade.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda4 implements Action1 {
    private final FacadeImpl facade;

    private FacadeImplLambda4(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    /**
     * Gives the same result as lambdaFactory$: a new wrapper around the given facade.
     */
    private static Action1 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda4(facadeImpl);
    }

    public static Action1 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda4(facadeImpl);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        this.facade.quitScanning(obj);
    }
}
