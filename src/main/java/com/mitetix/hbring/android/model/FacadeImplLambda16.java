package com.mitetix.hbring.android.model;

import rx.functions.Action0;

/**
 * RxJava Action0 bound to one FacadeImpl that calls its clearHrSubscription when run. Each factory
 * call wraps the given facade in a new instance.
 */
final class FacadeImplLambda16 implements Action0 {
    private final FacadeImpl facade;

    private FacadeImplLambda16(FacadeImpl facadeImpl) {
        this.facade = facadeImpl;
    }

    /**
     * Gives the same result as lambdaFactory$: a new wrapper around the given facade.
     */
    private static Action0 get$Lambda(FacadeImpl facadeImpl) {
        return new FacadeImplLambda16(facadeImpl);
    }

    public static Action0 lambdaFactory$(FacadeImpl facadeImpl) {
        return new FacadeImplLambda16(facadeImpl);
    }

    @Override // rx.functions.Action0
    public void call() {
        this.facade.clearHrSubscription();
    }
}
