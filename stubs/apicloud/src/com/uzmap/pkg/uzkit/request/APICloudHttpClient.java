/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): the engine's HTTP client. The app only creates
 * it at start-up; the stand-in engine makes no requests of its own.
 */
package com.uzmap.pkg.uzkit.request;

import android.content.Context;

public final class APICloudHttpClient {
    private static APICloudHttpClient sInstance;

    private APICloudHttpClient() {
    }

    public static synchronized APICloudHttpClient createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new APICloudHttpClient();
        }
        return sInstance;
    }
}
