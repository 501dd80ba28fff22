/*
 * Wraps the JSON parameter string sent by a page along with the WebView it came from. Modules read
 * their inputs through the opt accessors and report back through setSuccess or setFail. Every
 * reply passes the original parameters to BridgeUtil.executeScript, which takes the callback id
 * and delete flag from them. The String overloads deliver on the main thread, while the JSONObject
 * overloads load the script on the calling thread.
 */
package com.spring.czycloud.core;

import android.webkit.WebView;

import com.spring.czycloud.util.BridgeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 模块上下文，负责参数的传递
 */
public class ModuleContext {

    private JSONObject param;
    private WebView webView;

    public ModuleContext(WebView webView, String paramString) throws JSONException {
        // Throws JSONException when the text is not a JSON object, so the context is never built
        // from bad input.
        param = new JSONObject(paramString);
        this.webView = webView;
    }

    public void setSuccess(JSONObject ret, JSONObject err) {
        // Success and failure build the same callback, so the page tells them apart only by the
        // err argument.
        BridgeUtil.executeScript(webView, param, ret, err);
    }

    public void setSuccess(String ret, JSONObject err) {
        BridgeUtil.executeScript(webView, param, ret, err);
    }

    public void setFail(JSONObject ret, JSONObject err) {
        BridgeUtil.executeScript(webView, param, ret, err);
    }

    public void setFail(String ret, JSONObject err) {
        BridgeUtil.executeScript(webView, param, ret, err);
    }

    public String optString(String key) {
        return param.optString(key);
    }

    public boolean optBoolean(String key, boolean defValue) {
        return param.optBoolean(key, defValue);
    }

    public JSONObject optJSONObject(String key) {
        return param.optJSONObject(key);
    }

    public int optInt(String key) {
        return param.optInt(key);
    }


}
