/*
 * Base for native modules that pages call; each instance is bound to one WebView.
 */
package com.spring.czycloud.core;

import android.webkit.WebView;

public abstract class AppModule {

    protected WebView webView;

    public AppModule(WebView webView){
        this.webView = webView;
    }
}
