/*
 * Hands out OkHttp clients built on one base client with 15-second connect, read and write
 * timeouts. create() returns that base client itself, while the three-argument create derives a
 * new client that overrides only the positive timeouts.
 */
package com.mt.appframework.http.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 构建, 各实例共用连接池与线程池.
 */
public class OkHttpFactory {
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient create() throws CommonsHttpException {
        return CLIENT;
    }

    /**
     * 超时单位为秒, 不大于 0 时用默认的 15 秒
     */
    public static OkHttpClient create(int connectTimeout, int readTimeout, int writeTimeout) throws CommonsHttpException {
        try {
            // A client derived through newBuilder keeps the base client's connection pool and
            // dispatcher.
            OkHttpClient.Builder builder = CLIENT.newBuilder();
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            if (writeTimeout > 0) builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            return builder.build();
        } catch (RuntimeException e) {
            throw new CommonsHttpException(e);
        }
    }
}
