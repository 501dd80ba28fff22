package com.ch.smp.ui.activity.spring_plus_expand;

import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 网页版(WebChat)登录相关接口,data 为 AES 加密的 JSON
 */
interface IWebService {

    /**
     * 扫码确认网页版登录,data:{"sid","psncode"}
     */
    @GET("webChat/loginFromApp")
    Observable<ResponseBean> webLoginFromApp(@Query("data") String data, @Header("version") int version);

    /**
     * 查询用户是否已在网页版登录,data:{"psncode"};返回的 data 为 Boolean
     */
    @GET("webChat/queryOnline")
    Observable<ResponseBean> queryWebChatOnline(@Query("data") String data, @Header("version") int version);

    /**
     * 强制网页版下线,data:{"psncode"}
     */
    @GET("webChat/forceLogout")
    Observable<ResponseBean> forceWebChatLogout(@Query("data") String data, @Header("version") int version);
}
