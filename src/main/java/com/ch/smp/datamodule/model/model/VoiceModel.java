/*
 * Retrofit service with one text-to-speech GET request that sends its parameters in the data query
 * and the API version as a header.
 */
package com.ch.smp.datamodule.model.model;

import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface VoiceModel {
    /**
     * 文本转语音
     * @param params 请求参数
     * @return
     */
    @GET("voice/dealVoice")
    Observable<ResponseBean> postVoiceMessage(@Query("data") String params, @Header("version") int version);
}
