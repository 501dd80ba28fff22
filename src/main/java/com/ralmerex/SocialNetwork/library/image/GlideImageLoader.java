/*
 * Static helpers that load drawables, URLs or URIs into an ImageView with Glide, always through
 * the application context from ContextManager, so requests follow the application lifecycle rather
 * than an activity's. The short overloads create a default Options and delegate to the full ones.
 * Most full overloads raise Glide's memory category to HIGH before each load and apply the
 * placeholder, error and fallback drawables and the listener from Options. clear and clearCache
 * release a single view's request or Glide's caches.
 */
package com.ralmerex.SocialNetwork.library.image;

import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.ralmerex.SocialNetwork.library.R;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

public class GlideImageLoader {

    /**
     * Delegates with empty Options, so every drawable id stays 0 and no listener is set.
     */
    public static void loadImage(ImageView imageView, @DrawableRes int resourceId) {
        loadImage(imageView, resourceId, new Options());
    }

    public static void loadImage(ImageView imageView, @DrawableRes int resourceId, Transformation transformation) {
        loadImage(imageView, resourceId, new Options(), transformation);
    }

    public static void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, new Options());
    }

    public static void loadImage(ImageView imageView, Uri uri) {
        loadImage(imageView, uri, new Options());
    }

    public static void loadImage(ImageView imageView, String url, Transformation transformation) {
        loadImage(imageView, url, new Options(), transformation);
    }

    public static void loadImage(ImageView imageView, String url, Options options) {
        // The memory category belongs to the whole Glide instance, so raising it here affects
        // every later load, not only this one.
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        // dontAnimate drops Glide's default cross-fade, so the loaded image replaces the
        // placeholder at once.
        Glide.with(ContextManager.getApplicationContext())
                .load(url)
                .dontAnimate()
                .placeholder(options.placeHolder)
                .error(options.error)
                .fallback(options.fallback)
                .listener(options.listener)
                .into(imageView);
    }

    /**
     * asBitmap forces a Bitmap decode, so an animated GIF shows only a single frame.
     */
    public static void loadBitmap(ImageView imageView, String url, Options options) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(url)
                .asBitmap()
                .placeholder(options.placeHolder)
                .error(options.error)
                .fallback(options.fallback)
                .listener(options.listener)
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, String url, Options options, Transformation transformation) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        // Crops the image to fill the view's bounds, then passes the bitmap through the given
        // transformation.
        Glide.with(ContextManager.getApplicationContext())
                .load(url)
                .centerCrop()
                .dontAnimate()
                .placeholder(options.placeHolder)
                .error(options.error)
                .fallback(options.fallback)
                .listener(options.listener)
                .bitmapTransform(transformation)
                .into(imageView);
    }

    /**
     * Uses the fixed default_grid_item_2 drawable for both placeholder and error, with centre
     * crop; it takes no Options and leaves the memory category unchanged, and the bg flag only
     * selects this overload.
     */
    public static void loadImage(ImageView imageView, String url, boolean bg) {
        Glide.with(ContextManager.getApplicationContext())
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.default_grid_item_2)
                .error(R.drawable.default_grid_item_2)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Same handling as the URL form, but loads from a Uri such as a local file or content URI.
     */
    public static void loadImage(ImageView imageView, Uri uri, Options options) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(uri)
                .dontAnimate()
                .error(options.error)
                .placeholder(options.placeHolder)
                .fallback(options.fallback)
                .listener(options.listener)
                .into(imageView);
    }

    /**
     * Sets no placeholder, error, fallback or listener; only the transformation is applied, and
     * Glide's default animation is kept.
     */
    public static void loadSpecImage(ImageView imageView, String url, Transformation transformation) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(url)
                .bitmapTransform(transformation)
                .into(imageView);
    }

    /**
     * Loads a drawable resource by its id, with the same Options handling as the URL form.
     */
    public static void loadImage(ImageView imageView, @DrawableRes int resourceId, Options options) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(resourceId)
                .dontAnimate()
                .error(options.error)
                .placeholder(options.placeHolder)
                .fallback(options.fallback)
                .listener(options.listener)
                .into(imageView);
    }

    public static void loadImage(ImageView imageView, @DrawableRes int resourceId, Options options, Transformation transformation) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(resourceId)
                .dontAnimate()
                .error(options.error)
                .placeholder(options.placeHolder)
                .fallback(options.fallback)
                .listener(options.listener)
                .bitmapTransform(transformation)
                .into(imageView);
    }

    /**
     * Resource counterpart of the URL loadSpecImage: only the transformation is applied.
     */
    public static void loadSpecImage(ImageView imageView, @DrawableRes int resourceId, Transformation transformation) {
        Glide.get(ContextManager.getApplicationContext()).setMemoryCategory(MemoryCategory.HIGH);
        Glide.with(ContextManager.getApplicationContext())
                .load(resourceId)
                .bitmapTransform(transformation)
                .into(imageView);
    }

    /**
     * Cancels any pending load for the view and frees what Glide holds for it, for example before
     * the view is reused in a list.
     */
    public static void clear(ImageView imageView) {
        Glide.clear(imageView);
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, so it runs on a new thread.
     * clearMemory must run on the main thread, so call this method from there.
     */
    public static void clearCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ContextManager.getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.get(ContextManager.getApplicationContext()).clearMemory();
    }

    /**
     * Fluent holder for per-request drawables and a listener; each setter returns this for
     * chaining, as in new Options().setPlaceHolder(id).setError(id).
     */
    public static class Options {
        private int placeHolder;
        private int error;
        private int fallback;
        /**
         * Passed to Glide as it is, and null until setRequestListener is called.
         */
        private RequestListener listener;

        public Options() {
        }

        public Options setPlaceHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Options setError(int error) {
            this.error = error;
            return this;
        }

        public Options setFallback(int fallback) {
            this.fallback = fallback;
            return this;
        }

        public Options setRequestListener(RequestListener listener) {
            this.listener = listener;
            return this;
        }
    }

}
