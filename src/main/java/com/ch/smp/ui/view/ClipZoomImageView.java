/*
 * Keeps one Matrix that maps the drawable onto the view and adjusts it on each input. resetMatrix
 * fits the image to cover the centred square crop frame whenever the bitmap or view size changes.
 * Pinches scale the image between that cover scale and four times it, drags pan it, and
 * checkBounds shifts it back after each change so its edges do not move inside the frame. clip()
 * renders the view and cuts out the frame rectangle.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 头像裁剪用的图片控件：图片可双指缩放、单指拖动，始终铺满中间的正方形裁剪框；
 * 裁剪框左右各留 {@link #setHorizontalPadding} 的边距
 */
public class ClipZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Upper zoom limit, as a multiple of the cover scale from resetMatrix.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private int mHorizontalPadding;
    /**
     * Cover scale from the last resetMatrix; it is also the lower zoom limit.
     */
    private float mInitScale;
    private float mLastX, mLastY;
    /**
     * Pointer count of the previous event; a change resets the drag anchor.
     */
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int padding) {
        mHorizontalPadding = padding;
    }

    /** 裁剪框在本控件中的位置 */
    RectF getClipRect() {
        // Example: a 1080×1920 view with 60 px padding gives a 960 px square from (60, 480) to
        // (1020, 1440).
        float size = getWidth() - 2 * mHorizontalPadding;
        float top = (getHeight() - size) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new bitmap starts from the cover fit and discards the previous zoom and pan.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The crop frame depends on the view size, so a resize refits the image.
        resetMatrix();
    }

    /** 图片缩放到刚好盖住裁剪框并居中 */
    private void resetMatrix() {
        Drawable d = getDrawable();
        // Before layout the width is 0, so the fit waits for onSizeChanged.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF clip = getClipRect();
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes the image cover the square in both directions: a 2000×1000 image
        // in a 960 px frame gives max(0.48, 0.96) = 0.96, i.e. 1920×960, which the next step
        // centres.
        mInitScale = Math.max(clip.width() / dw, clip.height() / dh);
        mMatrix.reset();
        mMatrix.postScale(mInitScale, mInitScale);
        mMatrix.postTranslate((getWidth() - dw * mInitScale) / 2, (getHeight() - dh * mInitScale) / 2);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The matrix only ever gets equal-factor scales and translations, so the X scale stands
        // for both axes.
        return values[Matrix.MSCALE_X];
    }

    /** 移动图片，使其不露出裁剪框 */
    private void checkBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        RectF clip = getClipRect();
        float dx = 0, dy = 0;
        // Each axis gets the shift that puts the image edge back on the frame edge: a left edge at
        // 80 with the frame at 60 moves the image 20 px left.
        if (rect.left > clip.left) dx = clip.left - rect.left;
        if (rect.right < clip.right) dx = clip.right - rect.right;
        if (rect.top > clip.top) dy = clip.top - rect.top;
        if (rect.bottom < clip.bottom) dy = clip.bottom - rect.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // The scale is clamped to between the cover scale and four times it, and the factor is
        // recomputed from the clamp: at 3.8× cover, a pinch factor of 1.2 becomes 4/3.8 ≈ 1.053.
        float target = Math.max(mInitScale, Math.min(mInitScale * MAX_SCALE_TIMES, scale * factor));
        factor = target / scale;
        // Scaling around the pinch focus can uncover the frame, which checkBounds then corrects.
        mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBounds();
        setImageMatrix(mMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first; the pan below still runs during a pinch, using the
        // centroid of all pointers.
        mScaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger lands or lifts, the centroid jumps; resetting the anchor here keeps the
        // image from jumping with it.
        if (count != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBounds();
                    setImageMatrix(mMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces a fresh anchor at the next touch.
                mLastPointerCount = 0;
                break;
        }
        // Every event is consumed so the rest of the gesture keeps arriving.
        return true;
    }

    /** 裁剪框内的图像 */
    public Bitmap clip() {
        // The whole view is drawn into a full-size bitmap and the frame is cut out of it, so the
        // result is in screen pixels, not the source image's resolution.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        RectF clip = getClipRect();
        // The casts truncate fractions: a frame top of 480.5 starts at row 480.
        return Bitmap.createBitmap(bitmap, (int) clip.left, (int) clip.top, (int) clip.width(), (int) clip.height());
    }
}
