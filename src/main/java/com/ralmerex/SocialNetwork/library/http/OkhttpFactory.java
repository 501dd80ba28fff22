/*
 * Lazily builds one OkHttpClient shared by all callers, with timeouts in seconds taken from
 * BuildConfig. A disk cache in the "http" folder of the app's cache dir is added only if
 * ContextManager has been initialized by the first create call. The client built then is kept for
 * the whole process, so an earlier call leaves it without a cache.
 */
package com.ralmerex.SocialNetwork.library.http;

import com.ralmerex.SocialNetwork.library.BuildConfig;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkhttpFactory {
    private static OkHttpClient sClient;

    /**
     * 共用一个 OkHttpClient:BuildConfig 的超时与缓存大小
     */
    public static synchronized OkHttpClient create() {
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(BuildConfig.CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(BuildConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(BuildConfig.WRITE_TIMEOUT, TimeUnit.SECONDS);
            if (ContextManager.getApplicationContext() != null) {
                File dir = new File(ContextManager.getApplicationContext().getCacheDir(), "http");
                builder.cache(new Cache(dir, BuildConfig.CACHE_SIZE));
            }
            sClient = builder.build();
        }
        return sClient;
    }
}
