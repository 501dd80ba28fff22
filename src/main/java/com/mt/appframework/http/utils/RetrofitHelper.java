package com.mt.appframework.http.utils;

import com.mt.appframework.http.core.IRespCallback;
import com.mt.appframework.http.core.WebFailAction;
import com.mt.appframework.http.core.WebSuccessAction;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit网络构建帮助类.
 */
public class RetrofitHelper {

    /***
     * 创建普通服务.
     * @param serviceUrl 服务地址
     * @param httpClient 网络模块
     * @param service    服务接口类
     * @param <T>        服务接口类型
     */
    public static <T> T remoteService(String serviceUrl, OkHttpClient httpClient, Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(serviceUrl).build();
        return retrofit.create(service);
    }
    
    /***
     * 创建普通服务.
     * @param serviceUrl 服务地址
     * @param service    服务接口类
     * @param <T>        服务接口类型
     * @throws CommonsHttpException 构建异常
     */
    public static <T> T remoteService(String serviceUrl, Class<T> service) throws CommonsHttpException {
        return remoteService(serviceUrl, OkHttpFactory.create(), service);
    }

    /**
     * 执行网络.
     * @param observable 远程操作接口
     * @param callback   网络回调监听
     */
    public static Disposable execute(Observable observable, IRespCallback callback) {
        return observable.compose(RxHttpUtil.normalSchedulers()).subscribe(
                new WebSuccessAction(callback),
                new WebFailAction(callback)
        );
    }
}
