/*
 * Checked exception of the HTTP layer; OkHttpFactory.create declares it, and CoreModule.js_ajax
 * catches it when a client cannot be built.
 */
package com.mt.appframework.http.utils;

/**
 * <p>
 * 网络模块异常.
 *
 */
public class CommonsHttpException extends Exception {

    public CommonsHttpException() {

    }

    public CommonsHttpException(String message) {
        super(message);
    }

    public CommonsHttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public CommonsHttpException(Throwable cause) {
        super(cause);
    }

    /**
     * Lets subclasses turn off suppression or stack-trace capture, matching Throwable's
     * constructor with the same parameters.
     */
    protected CommonsHttpException(String message, Throwable cause,
                               boolean enableSuppression,
                               boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
