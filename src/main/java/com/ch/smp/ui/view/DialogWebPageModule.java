/*
 * Turns the inherited web page activity into a bottom sheet that starts collapsed to a title strip
 * and expands over most of the screen when the strip is tapped. onCreate sizes and flags the
 * window, then moves the existing page view under a title bar built by createTitleView. The
 * title's click handler and handlerWindowHeight share screenHeight, screenWidth and childView to
 * switch between the two states. A broadcast receiver registered at creation finishes the
 * activity, and onDestroy unregisters it.
 */
package com.ch.smp.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DensityConverter;

/**
 * Webview Dialog version page
 */
@SuppressWarnings("deprecation")
public class DialogWebPageModule extends WebPageModule {

    /**
     * Display size in pixels, captured in onCreate before handlerWindowHeight first reads it.
     */
    private float screenHeight;
    private float screenWidth;
    /**
     * The page view taken from the content frame; it is shown only while the sheet is expanded.
     */
    private View childView;
    private BroadcastReceiver receiver;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the finish broadcast is heard from the start.
        handlerBroadcast();
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point p = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(p);
        screenHeight = p.y;
        screenWidth = p.x;
        handlerWindowHeight(false, lp);
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.0f;

        // The outside-touch and non-modal flags let touches outside the sheet reach the windows
        // behind it, and dimAmount 0 keeps the dim flag from darkening them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        View view = findViewById(android.R.id.content);
        // Takes the first child in the content frame after super.onCreate and moves it; it must be
        // removed first because a view can have only one parent.
        childView = ((FrameLayout) view).getChildAt(0);
        ((FrameLayout) view).removeView(childView);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View titleView = createTitleView();
        linearLayout.addView(titleView);
        linearLayout.addView(childView);
        // Hidden to match the collapsed height set above.
        childView.setVisibility(View.GONE);
        linearLayout.setFitsSystemWindows(true);
        setContentView(linearLayout);
    }

    public void handlerBroadcast() {

        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DialogWebPageModule.this.finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.artifex.mupdf.finish");
        registerReceiver(receiver, filter);

    }

    @NonNull
    private View createTitleView() {

        View view = LayoutInflater.from(this).inflate(R.layout.item_pdf_title_view, null);
        view.setOnClickListener(v -> {
            boolean expanded = childView.getVisibility() == View.VISIBLE;
            childView.setVisibility(expanded ? View.GONE : View.VISIBLE);
            // Passes the new state: a visible page collapses, a hidden one expands.
            handlerWindowHeight(!expanded, getWindow().getAttributes());
        });
        return view;
    }

    private void handlerWindowHeight(boolean expanded, WindowManager.LayoutParams lp) {
        if (expanded) {
            // Example: a 1920-pixel-high screen gives 1536 pixels expanded, while the collapsed
            // height is 25 dp converted to pixels. Width always equals the screen width.
            lp.height = (int) (0.8 * screenHeight);
        } else {
            lp.height = DensityConverter.dp2px(25);
        }
        lp.width = (int) screenWidth;
        getWindow().setAttributes(lp);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!Checker.isEmpty(receiver))
            unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
}
