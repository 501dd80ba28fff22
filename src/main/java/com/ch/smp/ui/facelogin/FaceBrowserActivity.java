/*
 * Opens a browser screen that hides the close text and makes the back icon end the activity.
 */
package com.ch.smp.ui.facelogin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.smpweb.BrowserActivity;

public class FaceBrowserActivity extends BrowserActivity {
    private ImageView mIvBrowserBack;
    private TextView mTvBrowserClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIvBrowserBack= findViewById(R.id.iv_browser_back);
        mTvBrowserClose= findViewById(R.id.tv_browser_close);
        mTvBrowserClose.setVisibility(View.GONE);
        // Back ends the whole activity rather than stepping back through browser history.
        mIvBrowserBack.setOnClickListener(v -> {
            finish();
        });
    }
}
