/*
 * Environment checks built on the application context from ContextManager: permission checks, the
 * active network type, emptiness of common container types, and reading system properties.
 * checkNetwork first calls checkPermission and then compares the result of getNetworkStatus with a
 * NETWORK_* constant. isEmulator reads three properties through getSystemProperty and folds any
 * failure into false. NetworkAccessException is the unchecked error thrown when the network-state
 * permission is missing.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresApi;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class Checker {

    /**
     * The four NETWORK_* values are the only results getNetworkStatus returns and the values
     * callers pass to checkNetwork.
     */
    public static final int NETWORK_NO_CONNECTED = 0X000;//未连接
    public static final int NETWORK_WIFI = 0X001;//wifi
    public static final int NETWORK_MOBILE = 0X002;//移动网络
    public static final int NETWORK_OTHER = 0X003;//其他



    /**
     * Returns true only when the current status equals the requested constant; for example
     * checkNetwork(NETWORK_WIFI) is true only while the active network reports TYPE_WIFI.
     */
    public static boolean checkNetwork(int networkType) {
        // The permission check must come first because getNetworkStatus queries
        // ConnectivityManager, which needs ACCESS_NETWORK_STATE.
        if (!checkPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            throw new NetworkAccessException("no network access permission, did you add permission?");
        }

        return networkType == getNetworkStatus();
    }

    /**
     * @param permissions 权限列表
     * @return true: 包含所有权限, false: 缺少一个或多个权限
     */
    public static boolean checkPermission(String... permissions) {

        final Context context = ContextManager.getApplicationContext();
        // Every permission must pass; an empty argument list skips the loop and returns true.
        for (String permission : permissions) {
            final int state = PermissionChecker.checkSelfPermission(context, permission);
            if (PermissionChecker.PERMISSION_GRANTED == state) {
                continue;
            }

            // A state that is neither granted nor one of the two denied codes falls through and is
            // treated like a grant.
            if (PermissionChecker.PERMISSION_DENIED == state || PermissionChecker.PERMISSION_DENIED_APP_OP == state) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps the active network to a NETWORK_* constant, e.g. TYPE_WIFI gives NETWORK_WIFI, and any
     * other type such as Ethernet gives NETWORK_OTHER.
     */
    private static int getNetworkStatus() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
 ContextManager
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all.
        if (null == networkInfo) {
            return NETWORK_NO_CONNECTED;
        }

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Checks null first, then String, List, Map, Object[] and Set. Any other value, including
     * primitive arrays and collections that are neither List nor Set, counts as non-empty.
     */
    public static boolean isEmpty(Object data) {

        if (data == null) {
            return true;
        }

        if (data instanceof String) {
            return TextUtils.isEmpty((String) data);
        }

        if (data instanceof List<?>) {
            return ((List<?>) data).isEmpty();
        }

        if (data instanceof Map<?, ?>) {
            return ((Map<?, ?>) data).isEmpty();
        }

        if (data instanceof Object[]) {
            return ((Object[]) data).length == 0;
        }
        if (data instanceof Set<?>) {
            return ((Set<?>) data).isEmpty();
        }
        return false;
    }

    /**
     * 网络访问异常,一般是权限不足
     */
    public static class NetworkAccessException extends RuntimeException {
        public NetworkAccessException() {
        }

        public NetworkAccessException(String message) {
            super(message);
        }

        public NetworkAccessException(String message, Throwable cause) {
            super(message, cause);
        }

        public NetworkAccessException(Throwable cause) {
            super(cause);
        }

        @RequiresApi(api = 24)
        public NetworkAccessException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
            super(message, cause, enableSuppression, writableStackTrace);
        }
    }

    /**
     * Calls the static get(String) of android.os.SystemProperties by reflection; the receiver
     * passed to invoke is ignored for a static method. Reflection failures propagate to the caller
     * as Exception.
     */
    private static String getSystemProperty(String propName) throws Exception {
        Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
        return (String) systemPropertyClazz.getMethod("get", new Class<?>[]
                {String.class}).invoke(systemPropertyClazz, new Object[]{propName});
    }

    /**
     * 这代码仅仅是最简单的模拟器判断代码
     */
    public static boolean isEmulator() {
        // All three properties are read before the test, so an exception from any read skips the
        // test and the method returns false.
        try {
            boolean goldfish = getSystemProperty("ro.hardware").contains("goldfish");
            boolean qemu = getSystemProperty("ro.kernel.qemu").length() > 0;
            boolean sdk = getSystemProperty("ro.product.model").equals("sdk");
            if (qemu || goldfish || sdk) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
