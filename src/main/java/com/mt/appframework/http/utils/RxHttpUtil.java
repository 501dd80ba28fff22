/*
 * Returns a transformer that subscribes upstream on the RxJava io scheduler and delivers items on
 * the Android main thread.
 */
package com.mt.appframework.http.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxHttpUtil {

    /**
     * 请求在 io 线程执行,结果回到主线程
     */
    public static <T> ObservableTransformer<T, T> normalSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
