/*
 * Declares the Retrofit GET endpoints behind the discover screen: category menus, banner ads and
 * the forced-update check. Each call takes a "data" query string and a "version" request header,
 * and returns an Observable of a ResponseBean that wraps a list.
 */
package com.ch.smp.ui.discover;

import com.ch.smp.datamodule.bean.ModelInfoVersion;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.ui.bean.DiscoverADBean;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * The paths have no leading slash, so Retrofit resolves them relative to the path of its base URL.
 */
public interface IDiscoverModel {

    /**
     * 获取发现模块数据
     */
    @GET("discover/index")
    Observable<ResponseBean<List<DiscoverCategoryNameBean>>> getDiscoverMenu(@Query("data") String data, @Header("version") int version);


    /**
     * 获取广告位数据
     */
    @GET("discover/getBanners")
    Observable<ResponseBean<List<DiscoverADBean>>> getADs(@Query("data") String data, @Header("version") int version);

    /**
     * 验证app 是否需要强制更新
     */
    @GET("discover/isForceUp")
    Observable<ResponseBean<List<ModelInfoVersion>>> checkForceUp(@Query("data") String data, @Header("version") int version );
}
