/*
 * Stateless RxJava Action1 that casts each value to byte[] and passes it to the static
 * FacadeImpl.onWriteSuccess; one shared instance is reused.
 */
package com.mitetix.hbring.android.model;

import rx.functions.Action1;

final class FacadeImplLambda13 implements Action1 {
    private static final FacadeImplLambda13 instance = new FacadeImplLambda13();

    private FacadeImplLambda13() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        FacadeImpl.onWriteSuccess((byte[]) obj);
    }
}
