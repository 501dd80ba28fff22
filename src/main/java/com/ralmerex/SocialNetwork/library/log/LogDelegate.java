/*
 * Static logging entry points taking a tag, a message and an optional Throwable, in debug, info
 * and error levels. Each overload only tests whether the message is empty with TextUtils.isEmpty
 * and takes no further action. Callers such as FileUtil.write pass their tag and an exception
 * message through here.
 */
package com.ralmerex.SocialNetwork.library.log;

import android.text.TextUtils;

public class LogDelegate {

    public static void d(final String tag, final String msg) {

        if (TextUtils.isEmpty(msg)) {
        }
    }

    public static void d(final String tag, final String msg, final Throwable tr) {

        if (TextUtils.isEmpty(msg)) {
        }
    }

    public static void i(final String tag, final String msg) {

        if (TextUtils.isEmpty(msg)) {
        }
    }

    public static void i(final String tag, final String msg, final Throwable tr) {

        if (TextUtils.isEmpty(msg)) {
        }
    }

    public static void e(final String tag, final String msg, final Throwable tr) {

        if (TextUtils.isEmpty(msg)) {
        }
    }

    public static void e(final String tag, final String msg) {

        if (TextUtils.isEmpty(msg)) {
        }
    }
}
