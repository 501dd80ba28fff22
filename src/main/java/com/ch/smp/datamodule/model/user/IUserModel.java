package com.ch.smp.datamodule.model.user;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.F2FResultBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.UserHCCBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface IUserModel {


//-----------------------------账号相关的接口

      /**
     *  登录
     * @param data user ,password
     * @param version
     * @return
     */
    @GET("user/new/login")
    Observable<ResponseBean<BaseUserInfo>> login(@Query("data") String data, @Header("version") int version);

    /**
     * 检查用户账号
     * @param data  user
     * @param version
     * @return
     */
    @GET("user/validateUser")
    Observable<ResponseBean> checkAccountAuth(@Query("data") String data,@Header("version") int version);

    /**
     *     重置密码
     * @param data  appuser & devicenumber & npassword & opassword
     * @param version
     * @return
     */
    @GET("user/modifyPassord")
    Observable<ResponseBean> resetPwd(@Query("data") String data,@Header("version") int version);

    /**
     * 绑定设备
     * @param file
     * @param version
     * @return
     */
    @Multipart
    @POST("user/bindDevice")
    Observable<ResponseBean> bindDevice(@Part List<MultipartBody.Part> file, @Header("version") int version);

    /**
     * 人证登录
     * @param file
     * @param version
     * @return
     */
    @Multipart
    @POST("user/loginByFace")
    Observable<ResponseBean<BaseUserInfo>> loginFace(@Part List<MultipartBody.Part> file, @Header("version") int version);

    /**
     * 人证录入
     * @param file
     * @param version
     * @return
     */
    @Multipart
    @POST("user/registerFace")
    Observable<ResponseBean> registerFace(@Part List<MultipartBody.Part> file, @Header("version") int version);

//----------------------------------------------机场广告接口
    /**
     * 是否显示首页广告banner
     * @param data
     * @param version
     * @return
     */
    @GET("user/getIsAcceptBanner")
    Observable<ResponseBean<String>> getAdShowEnable(@Query("data") String data,@Header("version") int version);

    /**
     * 修改广告显示状态
     * @param data
     * @param version
     * @return
     */
    @GET("user/saveAcceptBanner")
    Observable<ResponseBean> changeADStutas(@Query("data") String data,@Header("version") int version);

//----------------------------------以下不匹配优化方案的接口

    /**
     *  @Description： 判断是否为HCC用户
     */
    @GET("api/base/user/checkUser")
    Observable<ResponseBean<UserHCCBean>> checkIsHCC(@Query("data") String data,@Header("version") int version);

    /**
     * @Description： 根据座位号，航线即可生成个组群
     */
    @GET("chatGroup/joinGroupByF2f")
    Observable<ResponseBean> f2fEnterGroup(@Query("data") String params,@Header("version") int version);


    /**
     * @Description： 根据乘客的票号查询面对面群组id，航班号
     */
    @GET("chatGroup/queryF2fGroup")
    Observable<ResponseBean<F2FResultBean>> queryF2FGroup(@Query("data") String data, @Header("version") int version);

    /**
     * @Description： 乘客通过面行扫码进行面对面群组，退出面对面群组，并删除面对面群组
     */
    @GET("chatGroup/exitF2fGroup")
    Observable<ResponseBean> f2fGroupDelete(@Query("data") String data, @Header("version") int version);

}
