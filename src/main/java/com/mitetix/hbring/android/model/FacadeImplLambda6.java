/*
 * RxJava Action0 bound to one FacadeImpl that calls its clearConnectionSubscription when run. Each
 * factory call wraps the given facade in a new instance.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action0;

final class FacadeImplLambda6 implements Action0 {
    private final FacadeImpl facade;

    private FacadeImplLambda6(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    /**
     * Gives the same result as lambdaFactory$: a new wrapper around the given facade.
     */
    private static Action0 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda6(facadeImpl);
    }

    public static Action0 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda6(facadeImpl);
    }

    @Override // rx.functions.Action0
    public void call() {
        this.facade.clearConnectionSubscription();
    }
}
