/*
 * Stateless RxJava Func1 that casts its argument to Observable and returns whatever the static
 * FacadeImpl.buttonNotifications makes of it; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.Observable;
import rx.functions.Func1;

final class FacadeImplLambda9 implements Func1 {
    private static final FacadeImplLambda9 instance = new FacadeImplLambda9();

    private FacadeImplLambda9() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return FacadeImpl.buttonNotifications((Observable) obj);
    }
}
