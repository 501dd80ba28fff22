/*
 * Glide module that sizes Glide's caches and routes URL loading through OkHttpUrlLoader. Glide
 * calls applyOptions while building its instance and registerComponents afterwards.
 */
package com.ralmerex.SocialNetwork.library.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class OkHttpGlideModule implements GlideModule {
    private final String CACHE_NAME = "OkHttpGlideCache";

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        // Sets a 15 MB bitmap pool, a 20 MB disk cache in the internal cache folder named by
        // CACHE_NAME, and a 10 MB memory cache. ARGB_8888 takes 4 bytes per pixel, so a 1000x1000
        // image needs 4,000,000 bytes.
        glideBuilder.setBitmapPool(new LruBitmapPool(15 * 1024 * 1024))
                    .setDiskCache(new InternalCacheDiskCacheFactory(context, CACHE_NAME, 20 * 1024 * 1024))
                    .setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)
                    .setMemoryCache(new LruResourceCache(10 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Replaces the loader for GlideUrl to InputStream, so network image fetches go through
        // OkHttpUrlLoader.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
