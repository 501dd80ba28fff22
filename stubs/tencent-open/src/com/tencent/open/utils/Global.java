/*
 * Stand-in for the Tencent Open SDK's Global holder: it keeps the context the SDK was started
 * with (setContext). The app never starts the SDK, so getContext() answers null there.
 */
package com.tencent.open.utils;

import android.content.Context;

public final class Global {
    private static Context sContext;

    private Global() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
