/*
 * Stand-in for the Baidu Map SDK's initializer: the app only starts the SDK and shows no map, so
 * initialize records the application context and does nothing else.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
