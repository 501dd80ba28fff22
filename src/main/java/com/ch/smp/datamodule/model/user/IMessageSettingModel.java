/*
 * Retrofit service for message settings: loading message types, saving ignored types, and sending
 * sign-off or reply feedback, each with a data query string and a version header.
 */
package com.ch.smp.datamodule.model.user;

import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.SpecialMessageBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface IMessageSettingModel {

    /**
     * Whatever the method name suggests, the endpoint path asks for all message types, returned as
     * a list of SpecialMessageBean.
     */
    @GET("messageRS/getAllMsgType")
    Observable<ResponseBean<List<SpecialMessageBean>>> getIgnoreMsg(@Query("data") String data,@Header("version") int version);

    @GET("user/saveIgnoreMsgType")
    Observable<ResponseBean> saveIgnoreMsgType(@Query("data") String data,@Header("version") int version);

    @GET("messageRS/feedbackMcMsg")    //签收/回复
    Observable<ResponseBean> signUpOrDoube(@Query("data") String data, @Header("version") int version);
}
