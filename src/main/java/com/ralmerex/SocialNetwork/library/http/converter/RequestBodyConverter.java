/*
 * Turns a Retrofit request argument into a RequestBody. A MultipartBody is sent as it is; anything
 * else is serialised to JSON and sent as a single form field named data.
 */
package com.ralmerex.SocialNetwork.library.http.converter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class RequestBodyConverter implements Converter<Object, RequestBody> {
    private ConverterCallback mCallback;

    public RequestBodyConverter(ConverterCallback callback) {
        mCallback = callback;
    }

    @Override
    public RequestBody convert(Object value) throws IOException {
        RequestBody requestBody;
        if (value instanceof MultipartBody) {
            requestBody = (MultipartBody) value;
        } else {
            String json = null;
            try {
                // Static, final and transient fields are skipped, and HTML escaping is off, so
                // characters such as < and = stay literal in the JSON.
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.FINAL, Modifier.TRANSIENT)
                        .create();
                json = gson.toJson(value);
                // The callback sees the finished JSON, and whatever it returns is what gets sent.
                if (mCallback != null) {
                    json = mCallback.executeRequestConverter(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // MultipartBody.FORM makes the body multipart/form-data, with the JSON as the value of
            // the data part.
            requestBody = new MultipartBody.Builder()
                    .addFormDataPart("data", json)
                    .setType(MultipartBody.FORM)
                    .build();
        }
        return requestBody;
    }
}
