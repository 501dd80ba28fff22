/*
 * Sends a plain asynchronous GET through the library's shared OkHttp client; the caller's Callback
 * receives network failures and responses of any status.
 */
package com.ch.smp.ui.utils;

import com.ralmerex.SocialNetwork.library.http.OkhttpFactory;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * 简单的异步 HTTP 请求
 */
public class OkHttpHelper {

    /**
     * 异步 GET,结果在 OkHttp 的工作线程中回调
     */
    public static void doGet(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        OkhttpFactory.create().newCall(request).enqueue(callback);
    }
}
