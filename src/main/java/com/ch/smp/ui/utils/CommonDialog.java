/*
 * The constructor only stores the title and option string resources and the listener; onCreate
 * inflates the layout and applies them, so they take effect when the dialog is first created. The
 * shared listener has to tell the options apart by the clicked view's id.
 */
package com.ch.smp.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.ch.smp.R;

/**
 * 标题加三个选项的对话框,三个选项(R.id.tv_up / tv_middle / tv_down)的点击交给同一个监听
 */
public class CommonDialog extends Dialog {
    /**
     * All four must be valid string resource ids, since setText with an int looks up a resource.
     */
    private final int mTitleRes;
    private final int mUpRes;
    private final int mMiddleRes;
    private final int mDownRes;
    private final View.OnClickListener mListener;

    public CommonDialog(Context context, int style, @StringRes int titleRes, @StringRes int upRes,
                        @StringRes int middleRes, @StringRes int downRes, View.OnClickListener listener) {
        super(context, style);
        mTitleRes = titleRes;
        mUpRes = upRes;
        mMiddleRes = middleRes;
        mDownRes = downRes;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.tv_title)).setText(mTitleRes);
        // The two arrays are parallel: index 0 is the top option, 1 the middle and 2 the bottom.
        int[] ids = {R.id.tv_up, R.id.tv_middle, R.id.tv_down};
        int[] texts = {mUpRes, mMiddleRes, mDownRes};
        for (int i = 0; i < ids.length; i++) {
            TextView option = (TextView) findViewById(ids[i]);
            option.setText(texts[i]);
            option.setOnClickListener(mListener);
        }
    }
}
