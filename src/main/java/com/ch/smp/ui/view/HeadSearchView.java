/*
 * Puts the search header layout inside a FrameLayout so it can be used as a single view. All three
 * constructors chain to the three-argument one, which inflates the layout and adds it as the only
 * child.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ch.smp.R;

/**
 * 头部搜索Header
 */
public class HeadSearchView extends FrameLayout {


    public HeadSearchView(@NonNull Context context) {
        this(context,null);
    }

    public HeadSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Each constructor path ends here, so the header is added exactly once.
     */
    public HeadSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(initView(context));
    }

    private View initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot false gives the child its FrameLayout layout params
        // without attaching it; addView does the attaching.
        return inflater.inflate(R.layout.view_header_search,this,false);
    }
}
