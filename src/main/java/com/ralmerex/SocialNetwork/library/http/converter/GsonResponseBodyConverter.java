/*
 * Turns a Retrofit response body into the declared return type. The whole body is read as a
 * string, optionally rewritten by the ConverterCallback, then parsed by the Gson TypeAdapter that
 * FormConverterFactory supplies.
 */
package com.ralmerex.SocialNetwork.library.http.converter;

import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter implements Converter<ResponseBody, Object> {
    private static final String TAG = "GsonResponseBodyConvert";
    private ConverterCallback mCallback;
    private Gson gson;
    private TypeAdapter adapter;

    public GsonResponseBodyConverter(ConverterCallback callback) {
        mCallback = callback;
    }

    public GsonResponseBodyConverter(Gson gson, TypeAdapter adapter, ConverterCallback callback) {
        this.gson = gson;
        this.adapter = adapter;
        mCallback = callback;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        try {
            // Reading the full body into a string lets the callback work on the complete JSON text
            // before parsing.
            String json = value.string();
            if (mCallback != null) {
                json = mCallback.executeResponseConverter(json);
            }
            JsonReader jsonReader = gson.newJsonReader(new StringReader(json));
            return adapter.read(jsonReader);
        } catch (IOException e) {
            // Failures are logged and rethrown, so Retrofit still passes them on to the
            // subscriber.
            LogDelegate.e(TAG, "Converter error", e);
            throw e;
        } catch (Exception e) {
            LogDelegate.e(TAG, "Converter error", e);
            throw e;
        } finally {
            // Closes the body on every path, whether parsing succeeds or fails.
            value.close();
        }
    }
}
