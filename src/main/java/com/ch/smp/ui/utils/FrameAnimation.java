/*
 * Plays a frame animation with a single Runnable that shows the current frame and reposts itself
 * on the ImageView every duration milliseconds. restartAnimation and release share the running
 * flag and index with that Runnable: release clears the flag and removes pending posts, and
 * restart resets to frame 0 and runs the first step at once.
 */
package com.ch.smp.ui.utils;

import android.widget.ImageView;

/**
 * 逐帧动画:按固定间隔在 ImageView 上轮换图片
 */
public class FrameAnimation {
    private final ImageView mImageView;
    private final int[] mFrames;
    private final int mDuration;
    private final boolean mLoop;
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Stops a step that was already posted when release cleared the flag.
            if (!mRunning) {
                return;
            }
            mImageView.setImageResource(mFrames[mIndex]);
            mIndex++;
            // Example with 3 frames: after frame 2 is shown the index reaches 3; without looping
            // the last frame stays visible and nothing is reposted, with looping the index wraps
            // to 0.
            if (mIndex >= mFrames.length) {
                if (!mLoop) {
                    mRunning = false;
                    return;
                }
                mIndex = 0;
            }
            mImageView.postDelayed(this, mDuration);
        }
    };

    /**
     * @param frames   帧图片资源
     * @param duration 每帧时长(毫秒)
     * @param loop     是否循环播放
     */
    public FrameAnimation(ImageView imageView, int[] frames, int duration, boolean loop) {
        mImageView = imageView;
        mFrames = frames;
        mDuration = duration;
        mLoop = loop;
    }

    /**
     * 从第一帧重新播放
     */
    public void restartAnimation() {
        // Pending steps are cancelled first, so a second chain of posts is not started beside the
        // old one.
        release();
        if (mFrames == null || mFrames.length == 0) {
            return;
        }
        mIndex = 0;
        mRunning = true;
        mNext.run();
    }

    /**
     * 停止播放
     */
    public void release() {
        mRunning = false;
        mImageView.removeCallbacks(mNext);
    }
}
