/*
 * Bitmaps pass through transform: a center crop to the requested size, then the parent class
 * rounds the corners. The cropped bitmap is wrapped with Glide's bitmap pool so it can be reused,
 * and getId gives a cache key distinct from the plain rounded transformation.
 */
package com.ch.smp.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 圆角变换:先按目标大小居中裁剪,再画圆角(单独的圆角变换会替换掉 centerCrop)
 */
public class CustRoundedCornersTransformation extends RoundedCornersTransformation {
    private final BitmapPool mPool;

    public CustRoundedCornersTransformation(Context context, int radius, int margin) {
        super(context, radius, margin);
        mPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // SIZE_ORIGINAL means no target size, so the source's own size is used; e.g. a 400x300
        // source stays 400x300 and the crop changes nothing.
        int width = outWidth == Target.SIZE_ORIGINAL ? source.getWidth() : outWidth;
        int height = outHeight == Target.SIZE_ORIGINAL ? source.getHeight() : outHeight;
        // With no bitmap to reuse, centerCrop allocates a new one when a crop is needed.
        Bitmap cropped = TransformationUtils.centerCrop(null, source, width, height);
        // centerCrop returns the source itself when the size already matches, so the original
        // resource is passed on instead of being wrapped a second time.
        Resource<Bitmap> toRound = cropped == source ? resource : BitmapResource.obtain(cropped, mPool);
        return super.transform(toRound, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // The prefix keeps Glide from serving a cached result of the plain transformation with the
        // same radius and margin.
        return "Cust" + super.getId();
    }
}
