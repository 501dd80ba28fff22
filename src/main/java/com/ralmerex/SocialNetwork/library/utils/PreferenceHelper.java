/*
 * Wraps one private SharedPreferences file in which every value is stored as a string. putData
 * writes plain values as their text and other objects as JSON. getData returns String requests raw
 * and parses anything else with Gson. One instance is cached and replaced whenever a different
 * application Context is passed.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Description:SharedPreferences 存储
 * 字符串、数字、布尔值与 Locale 按文本存放,其余对象存为 JSON。
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "smp_preferences";
    private static PreferenceHelper sInstance;
    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private PreferenceHelper(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param context 可为 null(如 Activity.attachBaseContext 中),此时用应用的 Context
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        // A null context falls back to ContextManager's context, and a context whose
        // getApplicationContext is null is used as it is.
        Context app = context == null ? ContextManager.getApplicationContext() : context.getApplicationContext();
        if (app == null) app = context;
        if (sInstance == null || sInstance.mContext != app) sInstance = new PreferenceHelper(app);
        return sInstance;
    }

    public void putData(String key, Object value) {
        if (value == null) {
            // Writing null removes the key, so isExist then returns false.
            remove(key);
            return;
        }
        boolean plain = value instanceof CharSequence || value instanceof Number
                || value instanceof Boolean || value instanceof Locale;
        // e.g. 5 is stored as "5", true as "true" and a Locale as its toString form such as
        // "zh_CN"; apply writes to disk asynchronously.
        mPreferences.edit().putString(key, plain ? value.toString() : mGson.toJson(value)).apply();
    }

    /**
     * @return 存放的文本,没有时为 ""
     */
    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public <T> T getData(String key, Class<T> clazz) {
        return getData(key, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(String key, Type type) {
        String value = mPreferences.getString(key, null);
        if (value == null) return null;
        if (type == String.class) return (T) value;
        try {
            return mGson.fromJson(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isExist(String key) {
        return mPreferences.contains(key);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public void putBooleanFlag(String key, boolean flag) {
        putData(key, flag);
    }

    public boolean getBooleanFlag(String key) {
        // Only a stored "true", in any letter case, yields true; a missing key reads as "false".
        return Boolean.parseBoolean(mPreferences.getString(key, "false"));
    }
}
