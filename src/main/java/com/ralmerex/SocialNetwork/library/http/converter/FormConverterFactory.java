/*
 * Retrofit converter factory that pairs a Gson response parser with a request converter that sends
 * bodies as multipart form data; both share one optional ConverterCallback.
 */
package com.ralmerex.SocialNetwork.library.http.converter;

import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FormConverterFactory extends Converter.Factory {
    private ConverterCallback mCallback;

    public FormConverterFactory(ConverterCallback callback) {
        mCallback = callback;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A new Gson from GsonFactory with JUST_EXPOSE is built on each call, and its adapter for
        // the declared return type is what GsonResponseBodyConverter parses with.
        Gson gson = GsonFactory.create(GsonFactory.JUST_EXPOSE);
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter(gson, adapter, mCallback);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Type and annotations are ignored, so every request body argument goes through the same
        // RequestBodyConverter.
        return new RequestBodyConverter(mCallback);
    }

    /**
     * With a null callback, JSON passes through both converters unchanged.
     */
    public static Converter.Factory create() {
        return new FormConverterFactory(null);
    }

    public static Converter.Factory create(ConverterCallback callback) {
        return new FormConverterFactory(callback);
    }
}
