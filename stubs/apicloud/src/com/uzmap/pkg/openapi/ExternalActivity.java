/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): the embeddable page host. It shows the page
 * named by the extra "startUrl" (a file:// URL or a path) in a UZWebView, with the extra
 * "appParam" (a JSON string, may be empty) as the page's api.pageParam. The web view is the
 * activity's only content view. Activity results go back to the module that asked for them; back
 * goes back in the page's history first.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.UZWebView;

public class ExternalActivity extends Activity {
    private UZWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new UZWebView(this);
        setContentView(mWebView);
        mWebView.loadPage(getIntent().getStringExtra("startUrl"), getIntent().getStringExtra("appParam"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
