package com.ch.smp.ui.More;

import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.ui.bean.SuggestionResponseBean;
import com.ch.smp.ui.bean.UCResponseBean;
import com.ch.smp.ui.bean.UpdateIconBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * "更多"页面的接口:意见反馈、版本新功能、头像上传、个人联系方式
 */
public interface IMoreModel {

    /**
     * 提交意见反馈
     */
    @GET("retroaction/insertRetroaction")
    Observable<ResponseBean> insertRetroaction(@Query("data") String data, @Header("version") int version);

    /**
     * 分页获取本人的意见反馈
     */
    @GET("retroaction/getRetroactionList")
    Observable<ResponseBean<SuggestionResponseBean>> getRetroactionList(@Query("data") String data, @Header("version") int version);

    /**
     * 当前版本的更新内容
     */
    @GET("version/featureNew")
    Observable<ResponseBean<UCResponseBean>> featureNew(@Query("data") String data, @Header("version") int version);

    /**
     * 上传头像
     */
    @Multipart
    @POST("user/uploadIcon")
    Observable<ResponseBean<UpdateIconBean>> uploadIcon(@Part List<MultipartBody.Part> file, @Header("version") int version);

    /**
     * 修改手机、座机或邮箱
     */
    @GET("user/updatePhone")
    Observable<ResponseBean> updatePhone(@Query("data") String data, @Header("version") int version);
}
