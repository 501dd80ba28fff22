package com.spring.czycloud.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.spring.czycloud.core.AppModule;
import com.spring.czycloud.core.CloudModules;
import com.spring.czycloud.core.ModuleContext;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class URLUtil {

    public static boolean isHandlerScheme(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("czy://");
    }

    public static boolean isReturnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "return".equals(uri.getAuthority());
    }

    public static boolean isInvokeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "invoke".equals(uri.getAuthority());
    }

    public static void handlerUrl(WebView webView, String url) {
        Uri parsedUri = Uri.parse(url);
        // Expects a host of exactly three dot-separated parts. For example, a.device.getInfo gives
        // event a, module device and method getInfo.
        String[] splits = parsedUri.getHost().split("\\.");
        if (splits == null || splits.length != 3) {
            // todo 表示出错了
            // TODO: 有时间来设计一个错误码
        } else {
            String event = splits[0];
            String moduleName = splits[1];
            String methodName = splits[2];
            try {
                if (!TextUtils.isEmpty(moduleName)) {
                    // getQuery returns the decoded query, which must be JSON object text, or
                    // ModuleContext throws and the catch swallows it.
                    String eventParam = parsedUri.getQuery();
                    @SuppressWarnings("unchecked")
                    Class<? extends AppModule> appModuleClass = CloudModules.getModule(moduleName);
                    if (appModuleClass != null) {
                        // Modules need a public constructor taking a WebView, and a public
                        // js_<method>(ModuleContext) method below.
                        Constructor<? extends AppModule> constructor = appModuleClass.getConstructor(WebView.class);
                        AppModule module = constructor.newInstance(webView);
                        ModuleContext moduleContext = new ModuleContext(webView, eventParam);
                        Method method = appModuleClass.getMethod("js_" + methodName, ModuleContext.class);
                        // A new module instance is built for every call, so no state carries over
                        // between calls.
                        method.invoke(module, moduleContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
