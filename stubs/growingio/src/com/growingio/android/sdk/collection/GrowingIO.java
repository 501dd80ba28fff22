/*
 * Stand-in for the GrowingIO analytics SDK: the tracking calls the app makes are accepted and kept in
 * memory only; nothing leaves the app.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private final Map<String, Object> pageVariables = new HashMap<>();
    private String userId;

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public void track(String eventId, JSONObject variables) {
    }

    public void setPageVariable(Object page, String key, String value) {
        pageVariables.put(key, value);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
