/*
 * Built-in native module that exposes page-callable operations as js_ methods, each reading its
 * arguments from a ModuleContext. js_ajax builds an OkHttp request from those arguments and
 * replies asynchronously through ReqCallback, which completes the same ModuleContext. The window
 * methods start or finish entrance activities through the WebView's context, and the two message
 * methods post page data to RxBus for native code.
 */
package com.spring.czycloud.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.mt.appframework.commons.utils.RxBus;
import com.mt.appframework.http.core.IRequestCallback;
import com.mt.appframework.http.utils.CommonsHttpException;
import com.mt.appframework.http.utils.OkHttpFactory;
import com.mt.appframework.http.utils.Request;
import com.spring.czycloud.bean.AjaxDataBean;
import com.spring.czycloud.bean.AjaxReturnBean;
import com.spring.czycloud.bean.MsgBean;
import com.spring.czycloud.entrance.BaseEntranceActivity;
import com.spring.czycloud.entrance.EntranceActivity;
import com.spring.czycloud.util.FileUtil;
import com.spring.czycloud.widget.CzyWebView;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CoreModule extends AppModule {

    public CoreModule(WebView webView){
        super(webView);
    }

    public void js_ajax(ModuleContext moduleContext) {

        String url = moduleContext.optString("url");
        boolean encode = moduleContext.optBoolean("encode", true);
        String tag = moduleContext.optString("tag");
        String method = moduleContext.optString("method");
        boolean cache = moduleContext.optBoolean("cache", false);
        int timeout = moduleContext.optInt("timeout");
        String charset = moduleContext.optString("charset");
        String dataStr = moduleContext.optString("headers");
        Map<String, String> headers = null;
        Gson gson = new Gson();
        // headers is a JSON object string. Gson returns null for an empty string, so headers may
        // be null here.
        headers = gson.fromJson(dataStr, new TypeToken<Map<String, String>>(){}.getType());

        boolean report = moduleContext.optBoolean("report", false);
        String data = moduleContext.optString("data");
        AjaxDataBean ajaxDataBean = gson.fromJson(data, AjaxDataBean.class);
        // An empty data string also parses to null. The empty bean then sends a POST down the form
        // branch with null values and files.
        if (ajaxDataBean == null) ajaxDataBean = new AjaxDataBean();
        JSONObject cert = moduleContext.optJSONObject("certificate");
        OkHttpClient okHttpClient = null;
        try {
            // If the client cannot be built, the method returns without any reply to the page.
            okHttpClient = OkHttpFactory.create(timeout, 10, 10);
        } catch (CommonsHttpException e) {
            return;
        }
        ReqCallback callback = new ReqCallback(moduleContext);
        Request request = new Request(okHttpClient);

        // Only a method equal to post, ignoring case, sends a body. Any other method, including an
        // empty one, becomes a GET.
        if ("post".equalsIgnoreCase(method)) {
            // The first non-empty source wins, in this order: stream, then body, then values and
            // files. The stream path is sent as a file body with no media type.
            if (!TextUtils.isEmpty(ajaxDataBean.getStream())) {
                String realPath = FileUtil.getRealPath(webView.getContext(), ajaxDataBean.getStream());
                RequestBody requestBody = RequestBody.create(null, new File(android.net.Uri.parse(realPath).getPath()));
                request.doPost(url, requestBody, headers, callback);
            } else if (!TextUtils.isEmpty(ajaxDataBean.getBody())) {
                try {
                    // A body that parses to non-null JSON, such as {"a":1}, goes out as
                    // application/json. The literal null or a syntax error falls through to
                    // text/html below.
                    if (!new JsonParser().parse(ajaxDataBean.getBody()).isJsonNull()) {
                        MediaType JSON = MediaType.parse("application/json");
                        RequestBody requestBody = RequestBody.create(JSON, ajaxDataBean.getBody());
                        request.doPost(url, requestBody, headers, callback);
                        // Returning here keeps the text/html post below from sending the body a
                        // second time.
                        return;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                MediaType TEXT = MediaType.parse("text/html");
                RequestBody requestBody = RequestBody.create(TEXT, ajaxDataBean.getBody());
                request.doPost(url, requestBody, headers, callback);
            } else {
                request.doPost(url, ajaxDataBean.getValues(), ajaxDataBean.getFiles(webView.getContext()), callback, headers);
            }
        } else {
            request.doGet(url, callback, headers);
        }
    }

    public void js_openWin(ModuleContext moduleContext) {
        String name = moduleContext.optString("name");
        String url = moduleContext.optString("url");
        String pageParam = moduleContext.optString("pageParam");
        Intent intent = new Intent(webView.getContext(), EntranceActivity.class);
        // The URL is resolved to a real path before it reaches the entrance. pageParam is passed
        // on as the raw string.
        intent.putExtra("entrance_url", FileUtil.getRealPath(webView.getContext(), url));
        intent.putExtra("page_param", pageParam);
        Context context = webView.getContext();
        if(!(context instanceof Context)){
            context.startActivity(intent);
        }else{
            VdsAgent.startActivity(context, intent);
        }
    }

    public void js_closeWin(ModuleContext moduleContext){
        String name = moduleContext.optString("name");
        // The cast requires the WebView to be hosted in a BaseEntranceActivity. That hosting
        // activity is the one that closes.
        BaseEntranceActivity activity = (BaseEntranceActivity) webView.getContext();
        activity.finish();
    }

    /**
     * Requires the WebView to be a CzyWebView, and hands it the whole ModuleContext.
     */
    public void js_addEventListener(ModuleContext moduleContext){
        ((CzyWebView)webView).addEventListener(moduleContext);
    }

    /**
     * Posts action and param as two separate arguments, unlike js_sendMsgToNative, which wraps
     * them in one MsgBean.
     */
    public void js_sendMsgToNative2(ModuleContext moduleContext){
        String action = moduleContext.optString("action");
        JSONObject param = moduleContext.optJSONObject("param");
        RxBus.getInstance().post(action, param);
    }

    public void js_sendMsgToNative(ModuleContext moduleContext){
        String action = moduleContext.optString("action");
        JSONObject param = moduleContext.optJSONObject("param");
        MsgBean msgBean = new MsgBean(action, param);
        RxBus.getInstance().post(msgBean);
    }

    /**
     * Completes the ModuleContext of the js_ajax call that created it, once for each request.
     */
    static class ReqCallback implements IRequestCallback {

        private ModuleContext moduleContext;
        public ReqCallback(ModuleContext moduleContext){
            this.moduleContext = moduleContext;
        }

        @Override
        public void onNext(Response response) {
            // returnAll comes from that call's own arguments, so each request chooses its reply
            // shape.
            boolean returnAll = moduleContext.optBoolean("returnAll", false);
            String dataType = moduleContext.optString("dataType");
            try {
                if(returnAll){
                    // Full reply: the body text, the headers as one string and the status code.
                    // Gson serializes it, and the result is rebuilt as a JSONObject.
                    AjaxReturnBean ajaxReturnBean = new AjaxReturnBean();
                    ajaxReturnBean.setBody(response.body().string());
                    ajaxReturnBean.setHeaders(response.headers().toString());
                    ajaxReturnBean.setStatusCode(response.code());
                    Gson gson = new Gson();
                    moduleContext.setSuccess(new JSONObject(gson.toJson(ajaxReturnBean)), null);
                }else{
                    // The body can be read only once. A body that starts with [ or { after
                    // trimming is passed raw; anything else is quoted, so <p>ok</p> becomes
                    // "<p>ok</p>".
                    String body = response.body().string();
                    // 不是 JSON 的文本 (如 html) 以 JS 字符串交给页面
                    moduleContext.setSuccess(body.trim().matches("(?s)[\\[{].*") ? body : JSONObject.quote(body), null);
                }
            }catch (Exception e){
                // Any failure while reading the body or building the JSON is reported as fail with
                // the string null.
                moduleContext.setFail("null", null);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Network failures go through setSuccess with a null result and an empty error object,
            // not through setFail.
            JSONObject err = new JSONObject();
            moduleContext.setSuccess("null", err);
        }
    }
}
