/*
 * Checked exception that keeps the underlying cause of a utility failure.
 */
package com.mt.appframework.commons.utils;

/**
 * 工具类异常.
 */
public class CommonUtilsException extends Exception {

    public CommonUtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
