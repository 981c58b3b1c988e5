/*
 * Stateless RxJava Func0 that returns the result of the static FacadeImpl.scanTimeout each time it
 * is called; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Func0;

final class FacadeImplLambda3 implements Func0 {
    private static final FacadeImplLambda3 instance = new FacadeImplLambda3();

    private FacadeImplLambda3() {
    }

    public static Func0 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func0
    public Object call() {
        return FacadeImpl.scanTimeout();
    }
}
