/*
 * Builds Retrofit service proxies and subscribes RxJava observables made from them. Each
 * remoteService call builds a fresh Retrofit with an OkHttp client from OkhttpFactory, the RxJava2
 * call adapter and FormConverterFactory; the two overloads differ only in whether a
 * ConverterCallback reaches that factory. execute then applies RxHttpUtil's schedulers, plus
 * lifecycle binding when a class is given, before subscribing the success and error consumers.
 */
package com.ralmerex.SocialNetwork.library.http;

import com.ralmerex.SocialNetwork.library.core.RxLifecycle;
import com.ralmerex.SocialNetwork.library.http.converter.ConverterCallback;
import com.ralmerex.SocialNetwork.library.http.converter.FormConverterFactory;
import com.ralmerex.SocialNetwork.library.http.utils.RxHttpUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHelper {
    /**
     * Passes no callback, so FormConverterFactory's converters leave request and response JSON
     * unchanged.
     */
    public static <T> T remoteService(String baseUrl, Class<T> clazz) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(OkhttpFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FormConverterFactory.create())
                .baseUrl(baseUrl);
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * The callback goes to both converters: it rewrites outgoing JSON before it is wrapped and
     * incoming JSON before Gson parses it.
     */
    public static <T> T remoteService(String baseUrl, Class<T> clazz, ConverterCallback callback) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(OkhttpFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FormConverterFactory.create(callback))
                .baseUrl(baseUrl);
        Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }

    /**
     * A null clazz falls back to the overload without lifecycle binding; otherwise the
     * subscription is bound to clazz through RxLifecycle before the schedulers are applied.
     */
    public static void execute(Class clazz, Observable observable, Consumer onSuccess, Consumer onError) {
        if (clazz == null) {
            execute(observable, onSuccess, onError);
            return;
        }

        observable.compose(RxLifecycle.RxLifecycleUtil.bindLifecycle(clazz, 0))
                .compose(RxHttpUtil.normalSchedulers())
                .subscribe(onSuccess, onError);
    }

    /**
     * Applies only the schedulers, with no lifecycle binding.
     */
    @Deprecated
    public static void execute(Observable observable, Consumer onSuccess, Consumer onError) {
        observable.compose(RxHttpUtil.normalSchedulers())
                .subscribe(onSuccess, onError);
    }
}
