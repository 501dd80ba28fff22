/*
 * bindLifecycle returns a transformer that ignores both arguments and passes the stream through
 * unchanged.
 */
package com.ralmerex.SocialNetwork.library.core;

import io.reactivex.ObservableTransformer;

/**
 * Description:请求与页面生命周期的绑定
 */
public class RxLifecycle {

    public static class RxLifecycleUtil {
        /**
         * 页面没有生命周期事件源时,请求按原样执行。
         */
        public static <T> ObservableTransformer<T, T> bindLifecycle(Class clazz, int event) {
            return upstream -> upstream;
        }
    }
}
