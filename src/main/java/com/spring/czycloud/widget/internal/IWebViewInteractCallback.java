/*
 * Declares the events a web view reports to its host screen: title and progress updates, page
 * starts, and file-choose requests with multi- or single-Uri callbacks.
 */
package com.spring.czycloud.widget.internal;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * @Desc: CzyWebView 与宿主页面的交互回调
 */
public interface IWebViewInteractCallback {

    void updateTitle(String title);

    void updateProgress(int progress);

    void onPageStarted(String url);

    void onFileChooseListener5(ValueCallback<Uri[]> filePathCallback);

    void onFileChooseListener(ValueCallback<Uri> filePathCallback);
}
