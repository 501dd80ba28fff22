/*
 * Keeps one process-wide Context, set by init, and exposes resources, strings, the current process
 * name and a key-value store backed by PreferenceHelper. Every method reads sContext, so init must
 * run first. The typed opt methods turn a missing or unreadable value into 0, false or null.
 */
package com.ralmerex.SocialNetwork.library.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Process;

import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import java.lang.reflect.Type;

/**
 * Description:应用上下文与全局数据
 * 持有应用的 Context(启动时 init 一次);数据与 PreferenceHelper 共用同一份存储。
 */
public class ContextManager {
    private static Context sContext;

    public static void init(Context context) {
        // Prefers the application Context so that a passed Activity is not held for the process
        // lifetime, and falls back to the given context when it has none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static Resources getResources() {
        return sContext.getResources();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }

    /**
     * Matches this process's pid against the running app processes. If the list is unavailable or
     * has no match, the package name is returned.
     */
    public static String getCurProcessName() {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) return info.processName;
            }
        }
        return sContext.getPackageName();
    }

    private static PreferenceHelper store() {
        return PreferenceHelper.getInstance(sContext);
    }

    public static void putData(String key, Object value) {
        store().putData(key, value);
    }

    public static String optStringData(String key) {
        return store().getString(key);
    }

    /**
     * The stored text is parsed as an Integer; e.g. putData("n", 5) stores "5" and this returns 5,
     * while a missing key returns 0.
     */
    public static int optIntData(String key) {
        Integer value = store().getData(key, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * Missing or unparseable values read as false.
     */
    public static boolean optBooleanData(String key) {
        Boolean value = store().getData(key, Boolean.class);
        return value != null && value;
    }

    public static <T> T optObjectData(String key, Class<T> clazz) {
        return store().getData(key, clazz);
    }

    public static Object optObjectData(String key, Type type) {
        return store().getData(key, type);
    }

    public static boolean isExist(String key) {
        return store().isExist(key);
    }

    public static void removeData(String key) {
        store().remove(key);
    }
}
