/*
 * Sends HTTP requests with OkHttp, on a shared client or one passed in. The asynchronous GET and
 * POST methods all go through enqueue. enqueue builds the request, hands it to the client and
 * posts every result or error to the main thread through MAIN, with the body already read fully
 * into memory. The map-based doPost first picks a URL-encoded form body or a multipart body.
 */
package com.mt.appframework.http.utils;

import android.os.Handler;
import android.os.Looper;

import com.mt.appframework.http.core.IRequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求. 异步请求的回调在主线程, 响应体已读入内存.
 */
public class Request {
    /**
     * Bound to the main looper, so every IRequestCallback call runs on the UI thread, whatever
     * thread OkHttp finishes on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient;

    public Request() {
        this(OkHttpFactory.CLIENT);
    }

    public Request(OkHttpClient client) {
        mClient = client;
    }

    /**
     * Blocks the calling thread, and the returned Response still holds the open body stream, so
     * the caller must read and close it.
     */
    public Response doGetSync(String url) throws IOException {
        return mClient.newCall(build(url, null, null)).execute();
    }

    public void doGet(String url, IRequestCallback callback, Map<String, String> headers) {
        enqueue(url, null, headers, callback);
    }

    public void doPost(String url, RequestBody body, Map<String, String> headers, IRequestCallback callback) {
        enqueue(url, body, headers, callback);
    }

    /**
     * 没有文件时以表单提交, 否则以 multipart 提交
     */
    public void doPost(String url, Map<String, String> values, Map<String, File> files,
                       IRequestCallback callback, Map<String, String> headers) {
        RequestBody body;
        // A null or empty file map falls back to a URL-encoded form; e.g. values {a=1} with no
        // files sends a=1 as form data.
        if (files == null || files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (values != null) for (Map.Entry<String, String> e : values.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (values != null) for (Map.Entry<String, String> e : values.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // Each file becomes one part named by its map key, carrying the file's own name
                // and a generic binary media type.
                multipart.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        enqueue(url, body, headers, callback);
    }

    /**
     * addHeader appends rather than replaces. A non-null body makes the request a POST; otherwise
     * OkHttp's default GET is used.
     */
    private static okhttp3.Request build(String url, RequestBody body, Map<String, String> headers) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
        if (body != null) builder.post(body);
        return builder.build();
    }

    private void enqueue(String url, RequestBody body, Map<String, String> headers, final IRequestCallback callback) {
        okhttp3.Request request;
        // Builder.url throws on a malformed or null URL; catching it here reports the problem
        // through onError on the main thread instead of throwing at the caller.
        try {
            request = build(url, body, headers);
        } catch (RuntimeException e) {
            MAIN.post(() -> callback.onError(e));
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The whole body is read here, off the main thread, and the original is closed, so
                // callbacks read the buffered copy on the UI thread without network IO. A read
                // failure becomes onError.
                try (ResponseBody raw = response.body()) {
                    Response buffered = response.newBuilder()
                            .body(ResponseBody.create(raw.contentType(), raw.bytes())).build();
                    MAIN.post(() -> callback.onNext(buffered));
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(e));
                }
            }
        });
    }
}
