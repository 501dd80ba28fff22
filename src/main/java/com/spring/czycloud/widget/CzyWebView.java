/*
 * WebView subclass with JavaScript and DOM storage turned on and a CzyBridge object exposed to
 * pages. Its WebViewClient sends URLs that URLUtil recognises to URLUtil.handlerUrl and injects
 * CzyBridge.SCRIPT after each page finishes. Page start, title and progress go to the optional
 * IWebViewInteractCallback. File chooser requests open PhotoPicker in the host Activity, and the
 * WebView's value callback is handed to the interact callback to complete later. addEventListener
 * subscribes pages to EventBus events, and every subscription is removed when the view leaves the
 * window.
 */
package com.spring.czycloud.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.spring.czycloud.core.CzyBridge;
import com.spring.czycloud.core.EventBus;
import com.spring.czycloud.core.ModuleContext;
import com.spring.czycloud.util.BridgeUtil;
import com.spring.czycloud.util.URLUtil;
import com.spring.czycloud.widget.internal.IWebViewInteractCallback;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * @Desc: 带 czy:// 桥的 WebView: 页面加载完注入 CzyBridge.SCRIPT, czy:// 地址交给 URLUtil 分发到模块
 */
public class CzyWebView extends WebView {

    /**
     * Optional, and every use checks it for null: pages work without it, but file choosing is
     * refused.
     */
    private IWebViewInteractCallback mCallback;
    /**
     * Maps each listener to the Event it subscribed to, so onDetachedFromWindow can unsubscribe
     * them all.
     */
    private final Map<EventBus.EventListener, EventBus.Event> mListeners = new HashMap<>();

    public CzyWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CzyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new CzyBridge(), "CzyBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load ordinary URLs itself; true means URLUtil
                // handled the URL and nothing is loaded.
                if (!URLUtil.isHandlerScheme(url)) return false;
                URLUtil.handlerUrl(CzyWebView.this, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mCallback != null) mCallback.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished load, so each new page gets the bridge script again.
                BridgeUtil.webViewLoadLocalJs(view, CzyBridge.SCRIPT);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCallback != null) mCallback.updateTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mCallback != null) mCallback.updateProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Activity activity = hostActivity();
                // Returning false tells the WebView the chooser was not shown; after returning
                // true, filePathCallback must receive exactly one result.
                if (mCallback == null || activity == null) return false;
                mCallback.onFileChooseListener5(filePathCallback);
                boolean multiple = fileChooserParams != null
                        && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                // Multi-select allows up to 9 photos, otherwise 1. If PhotoPicker cannot start,
                // null is delivered at once so the page is not left waiting.
                if (!pickPhoto(activity, multiple ? 9 : 1)) filePathCallback.onReceiveValue(null);
                return true;
            }

            // Android 4.1 - 4.4, not part of the public API
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Completes uploadMsg with null when it cannot pick, since this older path has no
                // return value to refuse with.
                Activity activity = hostActivity();
                if (mCallback == null || activity == null) {
                    uploadMsg.onReceiveValue(null);
                    return;
                }
                mCallback.onFileChooseListener(uploadMsg);
                if (!pickPhoto(activity, 1)) uploadMsg.onReceiveValue(null);
            }
        });
    }

    public void setWebViewInteractCallback(IWebViewInteractCallback callback) {
        mCallback = callback;
    }

    /**
     * 页面订阅事件 name, 事件经 EventBus.post(name, data) 发出时回调页面:
     * data 为 JSONObject 时原样返回, 否则返回 {"value": data}
     */
    public void addEventListener(final ModuleContext moduleContext) {
        final String name = moduleContext.optString("name");
        final Handler main = new Handler(Looper.getMainLooper());
        // The listener wraps the data, e.g. 5 becomes {"value":5}, and posts setSuccess to the
        // main thread whatever thread the event arrives on.
        EventBus.EventListener<Object> listener = (eventKey, data) -> {
            JSONObject ret = data instanceof JSONObject ? (JSONObject) data
                    : new JSONObject(Collections.singletonMap("value", data));
            main.post(() -> moduleContext.setSuccess(ret, null));
        };
        EventBus.Event event = EventBus.getInstance().register(name);
        event.subscribe(listener);
        // Each call adds a separate listener, so subscribing to the same name twice delivers each
        // event twice.
        mListeners.put(listener, event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes before super so no event reaches a detached page. A view attached again
        // gets no events until addEventListener runs anew.
        for (Map.Entry<EventBus.EventListener, EventBus.Event> e : mListeners.entrySet()) {
            e.getValue().unsubscribe(e.getKey());
        }
        mListeners.clear();
        super.onDetachedFromWindow();
    }

    private Activity hostActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper, until an Activity is found, and
        // returns null if there is none.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * 选图结果 (PhotoPicker.KEY_SELECTED_PHOTOS) 回到宿主 Activity 的 onActivityResult
     */
    private static boolean pickPhoto(Activity activity, int count) {
        try {
            Intent intent = PhotoPicker.builder().setPhotoCount(count).getIntent(activity);
            activity.startActivityForResult(intent, PhotoPicker.REQUEST_CODE);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
