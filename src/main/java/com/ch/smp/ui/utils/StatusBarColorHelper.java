/*
 * Colours an activity's status bar from a colour resource, using the window's own status bar
 * colour on API 21 and above and a SystemBarTintManager overlay below that.
 */
package com.ch.smp.ui.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;

/**
 * 状态栏颜色修改
 */
public class StatusBarColorHelper {

    /**
     * 修改状态栏颜色
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int color) {
        if (!Checker.isEmpty(activity)) {
            // 5.0以上修改状态栏颜色直接设置color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window win = activity.getWindow();
                // Translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added
                // because setStatusBarColor has no effect otherwise; the layout flags let content
                // extend behind the status and navigation bars.
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // color is a resource id, resolved to an ARGB value through the application
                // context's resources.
                win.setStatusBarColor(ContextManager.getApplicationContext().getResources().getColor(color));
            } else {
                // 5.0以下修改系统状态栏
                SystemBarTintManager tintManager = new SystemBarTintManager(activity);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(color);
            }
        }
    }
}
