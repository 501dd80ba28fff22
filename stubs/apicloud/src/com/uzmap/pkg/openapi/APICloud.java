/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): engine start-up. The stand-in engine needs no
 * set-up beyond the application context; its pages are hosted by ExternalActivity.
 */
package com.uzmap.pkg.openapi;

import android.content.Context;

public final class APICloud {
    private static Context sContext;

    private APICloud() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
