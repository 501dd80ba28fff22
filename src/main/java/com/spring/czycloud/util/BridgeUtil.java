/*
 * Builds javascript: URLs and loads them into a WebView, either to inject scripts or to return
 * native results to the page. The results path starts from the request JSON. preGenerateScript
 * makes an onResultCallback(cbId,%s,error,del) template, and executeScript fills the %s with the
 * result and loads it. If the request has no cbId, no script is run. Loading goes through the
 * GrowingIO agent when the view is a WebView, otherwise straight through loadUrl.
 */
package com.spring.czycloud.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;

import org.json.JSONObject;

public class BridgeUtil {

    private static final String TAG = BridgeUtil.class.getSimpleName();

    public static void loadLocalJs(WebView webView, String file) {
        // loadString returns null for a missing asset, and concatenating that yields the script
        // text javascript:null.
        String s = AssetsUtil.loadString(webView.getContext(), file);
        webViewLoadLocalJs(webView, s);
    }

    public static void webViewLoadJs(WebView webView, String jsUrl) {
        // 拼装成js方法
        String js = "var newscript = document.createElement(\"script\");";
        js += "newscript.src=" + "\"" + jsUrl + "\"" + ";";
        js += "newscript.type=\"text/javascript\";";
        js += "document.scripts[0].parentNode.insertBefore(newscript,document.scripts[0]);";
        js = "javascript:" + js;
        // 执行js方法
        if (!(webView instanceof WebView)) {
            webView.loadUrl(js);
        } else {
            VdsAgent.loadUrl(webView, js);
        }
    }

    public static void webViewLoadLocalJs(WebView webView, String jsContent) {
        // The whole asset content runs as one javascript: URL.
        String jsUrl = "javascript:" + jsContent;
        if (!(webView instanceof WebView)) {
            webView.loadUrl(jsUrl);
        } else {
            VdsAgent.loadUrl(webView, jsUrl);
        }

    }

    /**
     * 执行回调给h5
     */
    private static String preGenerateScript(JSONObject data, JSONObject error) {
        // Example: cbId 7, no del key and no error give javascript:onResultCallback(7,%s,{},true).
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append("onResultCallback(");
        String script = data.optString("cbId");
        if (TextUtils.isEmpty(script)) {
            return null;
        } else {
            // del defaults to true when the page does not send it.
            boolean del = data.optBoolean("del", true);
            sb.append(script);
            sb.append(",");
            sb.append("%s");
            sb.append(",");
            if (error == null) {
                sb.append(new JSONObject());
            } else {
                sb.append(error.toString());
            }
            sb.append(",");
            sb.append(del);
            sb.append(")");
            return sb.toString();
        }
    }

    /**
     * 通过webview执行回调方法
     */
    public static void executeScript(WebView webView, JSONObject jsObject, JSONObject result, JSONObject error) {
        String script = preGenerateScript(jsObject, error);
        // no callback id, nothing to call back
        if (script == null) {
            return;
        }
        // Fills the %s slot with the result's JSON text. This overload loads on the caller's
        // thread.
        script = String.format(script, result.toString());
        if (!(webView instanceof WebView)) {
            webView.loadUrl(script);
        } else {
            VdsAgent.loadUrl(webView, script);
        }
    }

    public static void executeScript(WebView webView, JSONObject jsObject, String result, JSONObject error) {
        String script = preGenerateScript(jsObject, error);
        // no callback id, nothing to call back
        if (script == null) {
            return;
        }
        // Concatenating with an empty string turns a null result into the text null.
        final String finalScript = String.format(script, "" + result);

        // Posted to the main looper because WebView methods must be called on the UI thread, and
        // this overload may be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(webView instanceof WebView)) {
                    webView.loadUrl(finalScript);
                } else {
                    VdsAgent.loadUrl(webView, finalScript);
                }
            }
        });
    }

}
