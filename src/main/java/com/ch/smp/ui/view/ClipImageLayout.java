/*
 * Overlays a square crop frame on a zoomable image. The constructor adds a ClipZoomImageView with
 * 20 dp side padding as the bottom child; dispatchDraw paints after the children so the mask and
 * frame sit on top; clip() delegates to the image view. The frame position is read from the image
 * view's getClipRect on every draw, so the mask and the cropped area match.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 头像裁剪区域：第一个子控件是自动加入的 {@link ClipZoomImageView}，其上画出正方形裁剪框
 * （框外半透明遮罩，白色边框）；{@link #clip()} 返回框内的图像
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView mZoomImageView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mBorderWidth;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 20 dp per side, for example 40 px on a 2x-density screen; the same padding sets the
        // width of the crop frame.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mBorderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mZoomImageView = new ClipZoomImageView(context);
        mZoomImageView.setHorizontalPadding(padding);
        // Index 0 places the image below any children declared in XML.
        addView(mZoomImageView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF clip = mZoomImageView.getClipRect();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0xAA, 0, 0, 0));
        // Four rectangles cover the strips above, below, left and right of the frame, leaving the
        // frame itself unmasked.
        canvas.drawRect(0, 0, getWidth(), clip.top, mPaint);
        canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, clip.top, clip.left, clip.bottom, mPaint);
        canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(clip, mPaint);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }
}
