/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): the base of a native module that pages reach
 * with api.require(name). Its public jsmethod_<name>(UZModuleContext) methods are the functions the
 * page sees. A module lives as long as its page (UZWebView) and can start activities; results of
 * startActivityForResult come back to its onActivityResult.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    protected Context mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void startActivity(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mWebView.startModuleActivityForResult(this, intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
