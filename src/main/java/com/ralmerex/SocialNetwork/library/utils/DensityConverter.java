/*
 * Converts between pixel, dp and sp sizes using the display metrics from ContextManager's
 * resources, and reads the default display width. Conversions toward dp or sp divide by density or
 * scaledDensity, and conversions toward pixels use TypedValue.applyDimension.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

/**
 * <p>describe：利用TypedValue进行dp或sp，px之间的转换</p>
 */

public class DensityConverter {


    /**
     * Divides by density and rounds half up, e.g. 301 px at density 2.0 gives 150.5 + 0.5 = 151
     * dp.
     */
    public static int px2dp(int px) {
        final float scale = ContextManager.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    public static int dp2px(int dp) {
        // applyDimension gives dp times density; the cast to int truncates it here, e.g. 10 dp at
        // 2.75 gives 27.5, stored as 27.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ContextManager.getResources().getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    public static int sp2px(int sp) {
        // Kept as float so the added 0.5 rounds, e.g. 10 sp at scaledDensity 2.75 gives 27.5 + 0.5
        // = 28 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ContextManager
                .getResources().getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    public static int px2sp(int px) {
        // scaledDensity includes the user's font scale, so the result follows the text size
        // setting.
        final float scale = ContextManager.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }


    /**
     * Try best to get the phone's screen width.
     *
     * @return the phone's screen width, in pixels
     */
    public static int getWindowWidth() {
        // Uses the default display of the application context's WindowManager.
        WindowManager wm = (WindowManager) ContextManager.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

}
