/*
 * Stateless RxJava Func1 that casts its argument to Observable and returns whatever the static
 * FacadeImpl.batteryNotifications makes of it; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.Observable;
import rx.functions.Func1;

final class FacadeImplLambda19 implements Func1 {
    private static final FacadeImplLambda19 instance = new FacadeImplLambda19();

    private FacadeImplLambda19() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return FacadeImpl.batteryNotifications((Observable) obj);
    }
}
