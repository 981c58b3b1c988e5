/*
 * Stateless RxJava Func1 that casts its argument to Observable and returns whatever the static
 * FacadeImpl.hrNotifications makes of it; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.Observable;
import rx.functions.Func1;

final class FacadeImplLambda15 implements Func1 {
    private static final FacadeImplLambda15 instance = new FacadeImplLambda15();

    private FacadeImplLambda15() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return FacadeImpl.hrNotifications((Observable) obj);
    }
}
