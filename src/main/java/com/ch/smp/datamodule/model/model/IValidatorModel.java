package com.ch.smp.datamodule.model.model;

import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * description 接口验证model
 **/
public interface IValidatorModel {
    /**
     * 验证会议是否操作过sdk
     * @param params 被执行的会议id字符串
     * @return
     */
    @GET("zoomRS/verifyMeeting")
    Observable<ResponseBean> validMeeting(@Query("data") String params,@Header("version") int version);
}
