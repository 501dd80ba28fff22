package com.ch.smp.datamodule.model.hotfix;

import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * description 热修复网络请求
 **/
public interface IHotFix {
    //热修复相关的api
    @GET("discover/updateModel")
    Observable<ResponseBean> fix(@Query(value = "data",encoded = true)String params);
}
