/*
 * Plugs OkHttp into Glide for GlideUrl models: the Factory hands out loaders, and each loader
 * returns one fetcher per request. The fetcher runs the call synchronously on the shared
 * OkhttpFactory client, copies the GlideUrl's headers and returns the body stream. Glide then
 * calls cleanup to close the response, or cancel to abort the call.
 */
package com.ralmerex.SocialNetwork.library.image;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.ralmerex.SocialNetwork.library.http.OkhttpFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description:Glide 通过 OkHttp 加载网络图片
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            // The loader has no fields, so a new instance per build is enough.
            return new OkHttpUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final GlideUrl url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws IOException {
                Request.Builder builder = new Request.Builder().url(url.toStringUrl());
                for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                call = OkhttpFactory.create().newCall(builder.build());
                response = call.execute();
                // Non-2xx codes and missing bodies fail with the status code in the message; e.g.
                // a 404 gives "Request failed with code: 404".
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Request failed with code: " + response.code());
                }
                return response.body().byteStream();
            }

            @Override
            public void cleanup() {
                // Closing the response also releases the stream returned by loadData.
                if (response != null) response.close();
            }

            @Override
            public String getId() {
                return url.getCacheKey();
            }

            @Override
            public void cancel() {
                // call is null until loadData starts, so a cancel before that does nothing.
                if (call != null) call.cancel();
            }
        };
    }
}
