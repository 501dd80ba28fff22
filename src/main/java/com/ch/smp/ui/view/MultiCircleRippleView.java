/*
 * Draws mCount concentric ring outlines at the centre of the view that grow and fade in a
 * repeating, staggered ripple. Ring i has two infinite animators that share its delay: one moves
 * its radius from the base value to five times that, the other moves its alpha from 255 to 0.
 * Their values go into mRadiusWidths and mAlphas, which onDraw reads. The update listeners wait in
 * a map and are attached only on the first draw after startAnimation. stopAnimation detaches them,
 * ends the animators and resets the arrays. Window attach and detach resume and pause the
 * animators.
 */
package com.ch.smp.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ch.smp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiCircleRippleView extends View {

    //动画是否需要开始
    private boolean mShouldStartAnimation = false;
    //画笔
    private Paint mPaint;
    //默认的圆环半径（画笔）
    private int mRadiusWidth;
    //圆环的半径数组数据
    private int[] mRadiusWidths;
    //圆环宽度
    private int mStrokeWidth;
    //圆环的透明度数组数据
    private int[] mAlphas;
    //颜色
    private int mColor;
    //动画时间
    private int mAnimDuring;
    //动画延迟
    private int mAnimDelay;
    //圆环个数
    private int mCount;

    private List<ValueAnimator> animators;

    public MultiCircleRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The defaults are raw pixel values, not dp. With all defaults, three rings grow from 25
        // px to 125 px over 1000 ms and start at 0, 200 and 400 ms.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiCircleRippleView);

        //圆环半径
        mRadiusWidth = typedArray.getDimensionPixelSize(R.styleable.MultiCircleRippleView_rippleInnerRadius, 25);

        //圆环宽度
        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.MultiCircleRippleView_rippleLineWidth, 2);

        //动画时间
        mAnimDuring = typedArray.getInt(R.styleable.MultiCircleRippleView_ripplePeriod, 1000);

        //动画延迟
        mAnimDelay = typedArray.getInt(R.styleable.MultiCircleRippleView_rippleStartDelay, 200);

        //圆环个数
        mCount = typedArray.getInt(R.styleable.MultiCircleRippleView_rippleWaveCount, 3);

        //颜色
        mColor = typedArray.getColor(R.styleable.MultiCircleRippleView_rippleLineColor, Color.WHITE);

        //释放TypedArray对象
        typedArray.recycle();

        init();
    }

    public MultiCircleRippleView(Context context) {
        this(context, null);
    }

    public MultiCircleRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Both arrays start at zero, so before any start or stop every ring has alpha 0 and draws
        // as invisible.
        mRadiusWidths = new int[mCount];
        mAlphas = new int[mCount];

        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        createAnimations();
    }

    private void createAnimations() {
        animators = new ArrayList<>();
        // The list ends up holding 2 * mCount animators, in the order scale then alpha for each
        // ring; both share index i, so they write to the same ring's slots.
        for(int i = 0;i < mCount;i++) {

            ValueAnimator scaleAnimation = ValueAnimator.ofInt(mRadiusWidth, mRadiusWidth * 5);
            scaleAnimation.setDuration(mAnimDuring);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());
            scaleAnimation.setRepeatCount(ValueAnimator.INFINITE);
            // The delay is applied only before the first run, so the stagger between rings holds
            // across repeats because all of them have the same duration.
            scaleAnimation.setStartDelay(mAnimDelay * i);
            final int index = i;
            // The listener is only recorded here, not attached, so nothing runs until drawTrack
            // attaches it.
            addAnimatorListener(scaleAnimation, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mRadiusWidths[index] = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(scaleAnimation);

            ValueAnimator alphaAnimation = ValueAnimator.ofInt(255, 0);
            alphaAnimation.setDuration(mAnimDuring);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            alphaAnimation.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimation.setStartDelay(mAnimDelay * i);

            addAnimatorListener(alphaAnimation, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAlphas[index] = (Integer) animation.getAnimatedValue();
                    postInvalidate();
                }
            });

            animators.add(alphaAnimation);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
    }

    private void drawTrack(Canvas canvas) {
        //保存画布
        int saveCount = canvas.save();
        // Padding shifts the drawing origin. With a width of 200 and paddingLeft 10, for example,
        // the ring centre lands at x = 110 in view coordinates.
        canvas.translate(getPaddingLeft(), getPaddingTop());

        //这里绘制圆环
        drawCircle(canvas);

        //重置画布
        canvas.restoreToCount(saveCount);

        // Starting inside onDraw ties the start to a real frame. Clearing the flag afterwards
        // means repeated draws do not add the listener again or restart the animators.
        if(mShouldStartAnimation) {
            for(ValueAnimator animator : animators) {
                ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
                // Every animator built by createAnimations has an entry in the map, so this holds
                // for all of them.
                if(listener != null) {
                    animator.addUpdateListener(listener);
                    animator.start();
                }
            }
            mShouldStartAnimation = false;
        }
    }

    private void drawCircle(Canvas canvas) {
        for(int i = 0;i < mCount;i++) {
            //设置radius动画数值的透明度
            mPaint.setAlpha(mAlphas[i]);
            //画圆
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, mRadiusWidths[i], mPaint);
        }
    }

    public void startAnimation() {
        //如果View可见
        if(getVisibility() == VISIBLE) {
            mShouldStartAnimation = true;
            postInvalidate();
        }
    }

    public void stopAnimation() {
        mShouldStartAnimation = false;
        for(ValueAnimator animator : animators) {
            // Listeners are removed before end() because end() pushes the final values (five times
            // the radius and alpha 0) to update listeners, which would overwrite the reset below.
            animator.removeAllUpdateListeners();
            animator.end();
        }

        // After a stop, every ring is drawn fully opaque at the base radius, all of them
        // overlapping.
        for(int i = 0;i < mAlphas.length;i++) {
            mAlphas[i] = 255;
        }

        for(int i = 0;i < mRadiusWidths.length;i++) {
            mRadiusWidths[i] = mRadiusWidth;
        }

        postInvalidate();
    }

    //可见性变化时启动或停止动画
    @Override
    public void setVisibility(int visibility) {
        // Repeating the current visibility does nothing, so stop and start run only on a real
        // change. VISIBLE starts the animation and GONE or INVISIBLE stops it.
        if(getVisibility() != visibility) {
            super.setVisibility(visibility);
            if(visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            }
            else {
                startAnimation();
            }
        }
    }

    /**
     * Field initialisers run before the constructor body, so this map already exists when init()
     * fills it even though it is declared further down.
     */
    private Map<Animator,  ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();

    private  void addAnimatorListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //重新挂到窗口时继续离开时暂停的动画
        for(ValueAnimator animator : animators) {
            // resume() affects only animators that are paused, so the first attach leaves
            // unstarted animators alone.
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开窗口时暂停无限循环的动画，不再占用CPU和持有View
        for(ValueAnimator animator : animators) {
            animator.pause();
        }
    }
}
