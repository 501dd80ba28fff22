/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): one call from the page to a module method:
 * the page's parameters (get(), opt*) and the way back to the page's callback (success, error). With
 * delete true the page drops its callback after this answer; with false it keeps it for more.
 * A context made with the no-argument constructor belongs to no page: empty parameters, no
 * Context, and answers go nowhere.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UZModuleContext {
    private final UZWebView mWebView;
    private final JSONObject mParams;
    private final int mCallbackId;
    private boolean mDeleted;

    public UZModuleContext() {
        this(null, new JSONObject(), 0);
    }

    public UZModuleContext(UZWebView webView, JSONObject params, int callbackId) {
        mWebView = webView;
        mParams = params;
        mCallbackId = callbackId;
    }

    public JSONObject get() {
        return mParams;
    }

    public String optString(String key) {
        return mParams.optString(key);
    }

    public boolean optBoolean(String key, boolean defaultValue) {
        return mParams.optBoolean(key, defaultValue);
    }

    public Context getContext() {
        return mWebView == null ? null : mWebView.getContext();
    }

    public void success(JSONObject ret, boolean delete) {
        answer(ret == null ? "null" : ret.toString(), "null", delete);
    }

    /** ret is handed over as JSON when isJson (and it parses), else as a string. */
    public void success(String ret, boolean isJson, boolean delete) {
        String literal = JSONObject.quote(ret == null ? "" : ret);
        if (isJson && ret != null && !ret.trim().isEmpty()) {
            try {
                if (!(new JSONTokener(ret).nextValue() instanceof String)) {
                    literal = ret;
                }
            } catch (JSONException e) {
                // not JSON: handed over as a string
            }
        }
        answer(literal, "null", delete);
    }

    /** The page's callback gets ret and err (JSON objects; null ones as null). */
    public void error(JSONObject ret, JSONObject err, boolean delete) {
        answer(ret == null ? "null" : ret.toString(), err == null ? "null" : err.toString(), delete);
    }

    private synchronized void answer(String literal, String errLiteral, boolean delete) {
        if (mWebView == null || mDeleted) {
            return;
        }
        mDeleted = delete;
        mWebView.callback(mCallbackId, literal, errLiteral, delete);
    }
}
