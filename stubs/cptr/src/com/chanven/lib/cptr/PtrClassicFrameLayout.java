/*
 * Stand-in for the chanven pull-to-refresh library (com.chanven.lib.cptr): the frame with the
 * classic text header ("下拉刷新" / "释放刷新" / "正在刷新..." and the time of the last refresh,
 * kept per object given to setLastUpdateTimeRelateObject).
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the classic header as a single centred text line with no arrow or progress indicator,
 * unlike the library's header; the last refresh time is kept only in memory for the process, keyed
 * by the related object's class name.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private static final Map<String, Long> LAST_UPDATE = new HashMap<>();
    private final TextView mHeader;
    private String mKey = "";

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        setHeaderView(mHeader);
        onHeaderState(STATE_PULL);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mKey = object == null ? "" : object.getClass().getName();
        onHeaderState(STATE_PULL);
    }

    @Override
    protected void onHeaderState(int state) {
        if (state == STATE_COMPLETE) {
            LAST_UPDATE.put(mKey, System.currentTimeMillis());
        }
        String text = state == STATE_RELEASE ? "释放刷新"
                : state == STATE_REFRESHING ? "正在刷新..."
                : state == STATE_COMPLETE ? "刷新完成" : "下拉刷新";
        Long last = LAST_UPDATE.get(mKey);
        if (last != null) {
            text += "\n上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(last));
        }
        mHeader.setText(text);
    }
}
