/*
 * Stand-in for the APICloud engine (com.uzmap.pkg): the page's web view and the module dispatch.
 * After each page load it gives the page a window.api with pageParam, require(name) and closeWin(),
 * then calls the page's apiready(). api.require(name) returns an object with one function per
 * public jsmethod_<m>(UZModuleContext) of the registered UZModule class (built once per page with
 * its (UZWebView) constructor): m(params, callback) runs it on the main thread and the module
 * answers through UZModuleContext.success (or error); a jsmethod_<m>_sync method is called as
 * mSync(params) (also m_sync) and returns its ModuleResult's text. The JS side reaches this class through the
 * interface "uz$bridge" (methods of Bridge); answers come back through window.uz$cb.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UZWebView extends WebView {
    private static final String TAG = "UZWebView";
    private static final String SCRIPT = "(function(){if(window.api&&window.api.__uz)return;"
            + "var b=window.uz$bridge,fns={},seq=1,mods={};"
            + "window.uz$cb=function(id,ret,err,del){var f=fns[id];if(f){if(del)delete fns[id];f(ret,err);}};"
            + "function call(n,m,a,sync){var p={},f=null;for(var i=0;i<a.length;i++){"
            + "if(typeof a[i]==='function')f=a[i];else if(a[i]&&typeof a[i]==='object')p=a[i];}"
            + "if(sync)return b.callSync(n,m,JSON.stringify(p));"
            + "var id=0;if(f){id=seq++;fns[id]=f;}b.call(n,m,JSON.stringify(p),id);}"
            + "var pp={};try{pp=JSON.parse(b.pageParam());}catch(e){}"
            + "window.api={__uz:true,pageParam:pp,closeWin:function(){b.closeWin();},"
            + "require:function(n){if(mods[n])return mods[n];var l=b.methods(n);if(!l)return null;var o={};"
            + "JSON.parse(l).forEach(function(m){var s=/_sync$/.test(m),k=s?m.slice(0,-5):m;"
            + "var fn=function(){return call(n,k,arguments,s);};if(s){o[k+'Sync']=fn;o[m]=fn;}else{o[k]=fn;}});"
            + "return mods[n]=o;}};"
            + "if(typeof apiready==='function')apiready();})();";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, UZModule> mModules = new HashMap<>();
    private final SparseArray<UZModule> mRequesters = new SparseArray<>();
    private String mPageParam = "{}";

    public UZWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        addJavascriptInterface(new Bridge(), "uz$bridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(SCRIPT, null);
            }
        });
    }

    /** Loads a page; pageParam is a JSON object text or empty. */
    public void loadPage(String url, String pageParam) {
        mPageParam = pageParam == null || pageParam.trim().isEmpty() ? "{}" : pageParam;
        if (url == null || url.isEmpty()) {
            url = "about:blank";
        } else if (url.startsWith("/")) {
            url = "file://" + url;
        }
        loadUrl(url);
    }

    /** Starts an activity for a module; the result goes to that module's onActivityResult. */
    public void startModuleActivityForResult(UZModule module, Intent intent, int requestCode) {
        mRequesters.put(requestCode, module);
        ((Activity) getContext()).startActivityForResult(intent, requestCode);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        UZModule module = mRequesters.get(requestCode);
        mRequesters.remove(requestCode);
        if (module != null) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Hands a module's answer (a JS literal) to the page's callback cbId. */
    public void callback(int cbId, String jsLiteral, boolean delete) {
        callback(cbId, jsLiteral, "null", delete);
    }

    /** The same with the callback's error argument (a JS literal, "null" for none). */
    public void callback(int cbId, String jsLiteral, String errLiteral, boolean delete) {
        if (cbId == 0) {
            return;
        }
        String js = "window.uz$cb&&uz$cb(" + cbId + "," + jsLiteral + "," + errLiteral + "," + delete + ")";
        mMain.post(() -> evaluateJavascript(js, null));
    }

    private UZModule module(String name) throws Exception {
        UZModule module = mModules.get(name);
        if (module == null) {
            Class<?> cls = ModuleTable.find(getContext(), name);
            if (cls == null) {
                return null;
            }
            module = (UZModule) cls.getConstructor(UZWebView.class).newInstance(this);
            mModules.put(name, module);
        }
        return module;
    }

    private Object invoke(String name, String method, String params, int cbId) throws Exception {
        UZModule module = module(name);
        if (module == null) {
            throw new IllegalArgumentException("no module " + name);
        }
        Method m = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
        JSONObject json = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        return m.invoke(module, new UZModuleContext(this, json, cbId));
    }

    private <T> T onMain(Callable<T> task) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return task.call();
        }
        FutureTask<T> future = new FutureTask<>(task);
        mMain.post(future);
        return future.get();
    }

    /** What the page's script calls (as window.uz$bridge). */
    public final class Bridge {
        @JavascriptInterface
        public String pageParam() {
            return mPageParam;
        }

        @JavascriptInterface
        public String methods(String name) {
            Class<?> cls = ModuleTable.find(getContext(), name);
            if (cls == null) {
                return null;
            }
            JSONArray names = new JSONArray();
            for (Method m : cls.getMethods()) {
                if (m.getName().startsWith("jsmethod_") && m.getParameterTypes().length == 1
                        && m.getParameterTypes()[0] == UZModuleContext.class) {
                    names.put(m.getName().substring("jsmethod_".length()));
                }
            }
            return names.toString();
        }

        @JavascriptInterface
        public void call(String name, String method, String params, int cbId) {
            mMain.post(() -> {
                try {
                    invoke(name, method, params, cbId);
                } catch (Exception e) {
                    Log.e(TAG, name + "." + method + " failed", e);
                }
            });
        }

        @JavascriptInterface
        public String callSync(String name, String method, String params) {
            try {
                Object result = onMain(() -> invoke(name, method + "_sync", params, 0));
                return result instanceof ModuleResult ? ((ModuleResult) result).getValue() : null;
            } catch (Exception e) {
                Log.e(TAG, name + "." + method + "_sync failed", e);
                return null;
            }
        }

        @JavascriptInterface
        public void closeWin() {
            mMain.post(() -> {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            });
        }
    }
}
