/*
 * RxJava error consumer that passes each failure to the IRespCallback given at construction.
 */
package com.mt.appframework.http.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 网络异常处理.
 */
public class WebFailAction implements Consumer {

    private IRespCallback mCallback = null;

    public WebFailAction(IRespCallback callback) {
        mCallback = callback;
    }

    @Override
    public void accept(@NonNull Object throwable) throws Exception {
        // The item is cast to Throwable, and the callback must be non-null.
        mCallback.onError((Throwable) throwable);
    }
}
