/*
 * Retrofit service that reads and updates the user's face setting; both calls send data as a query
 * string and the API version as a header.
 */
package com.ch.smp.datamodule.model.user;

import com.ch.smp.datamodule.bean.FaceSettingBean;
import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface IUpdateFaceSettingModel {

    /**
     * Only this read call is typed to a FaceSettingBean; the update returns an untyped
     * ResponseBean.
     */
    @GET("user/getFaceSetting")
    Observable<ResponseBean<FaceSettingBean>> getFaceSetting(@Query("data") String data,@Header("version") int version);

    @GET("user/updateFaceSetting")
    Observable<ResponseBean> updateFaceSetting(@Query("data") String data,@Header("version") int version);
}
