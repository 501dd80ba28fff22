/*
 * Gives the app a text view type of its own that behaves like AppCompatTextView and adds nothing
 * beyond the three standard view constructors.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 应用内通用的文本控件
 */
public class CHTextView extends AppCompatTextView {

    public CHTextView(Context context) {
        super(context);
    }

    public CHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CHTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
