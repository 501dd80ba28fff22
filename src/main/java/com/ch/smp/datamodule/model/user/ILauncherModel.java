/*
 * Retrofit service that fetches the launcher page slogan; its only input is the version header,
 * and it emits a ResponseBean wrapping LauncherSlogan.
 */
package com.ch.smp.datamodule.model.user;

import com.ch.smp.datamodule.bean.LauncherSlogan;
import com.ch.smp.datamodule.bean.ResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;

public interface ILauncherModel {
    /**
     * 获取启动页广告内容
     */
    @GET("sloganRS/getSlogan")
    Observable<ResponseBean<LauncherSlogan>> getSlogan(@Header("version") int version);
}
