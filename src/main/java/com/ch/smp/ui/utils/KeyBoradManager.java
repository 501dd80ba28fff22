/*
 * Shows or hides the soft keyboard through InputMethodManager, either for whichever view has focus
 * in an activity or for a given EditText.
 */
package com.ch.smp.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示/隐藏辅助类
 */
public class KeyBoradManager {

    /**
     * 为当前获得焦点的输入框弹出软键盘
     */
    public static void showKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view has focus, because showSoftInput needs a target view.
        if (focus != null && imm != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * @param show true 弹出软键盘,false 收起
     */
    public static void hiedShowKeyBoard(Context context, EditText editText, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || editText == null) {
            return;
        }
        if (show) {
            // Focus is requested first so the field is the focused view that showSoftInput
            // targets.
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the field's window token, which the field has only while it is attached
            // to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
