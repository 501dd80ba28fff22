/*
 * RxJava success consumer that holds an IRespCallback; RetrofitHelper.execute subscribes it
 * together with WebFailAction.
 */
package com.mt.appframework.http.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 网络响应处理.
 */
public class WebSuccessAction implements Consumer {

    private IRespCallback mCallback = null;

    public WebSuccessAction(IRespCallback callback) {
        mCallback = callback;
    }

    @Override
    public void accept(@NonNull Object o) throws Exception {

    }
}
