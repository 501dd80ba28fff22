/*
 * Provides static debug, info and error logging entry points, each with and without a Throwable,
 * and every one normalises its arguments the same way: a tag that Checker reports as empty falls
 * back to this class's simple name, and an empty or null message becomes the literal text "null".
 */
package com.ch.smp.ui.utils;

import android.text.TextUtils;

import com.ralmerex.SocialNetwork.library.utils.Checker;

public class LogDelegate {

    /**
     * Fallback tag, the simple class name, used whenever a caller passes an empty tag.
     */
    private static final String TAG = LogDelegate.class.getSimpleName();

    public static void d(String tag, String msg) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }

    public static void i(String tag, String msg) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }

    public static void e(String tag, String msg) {
        if (Checker.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "null";
        }
    }
}
