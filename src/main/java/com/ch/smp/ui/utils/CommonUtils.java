/*
 * Holds a static helper that blocks long-press and the text selection action menu on an EditText.
 */
package com.ch.smp.ui.utils;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * 通用辅助类
 */
public class CommonUtils {

    /**
     * 禁止在账号、密码输入框中长按复制、粘贴
     */
    public static void EliminateFillInContent(EditText editText) {
        // Turning off long-click stops the long-press menu; the callback below covers selection
        // started in other ways.
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from starting, so no cut, copy
                // or paste menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
