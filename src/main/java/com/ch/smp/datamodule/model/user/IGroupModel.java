package com.ch.smp.datamodule.model.user;

import com.ch.smp.datamodule.bean.ChatGroupInfoBean;
import com.ch.smp.datamodule.bean.FlightTopNoticeBean;
import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBeanDetail;
import com.ch.smp.datamodule.bean.GroupInfoBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.SubData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IGroupModel {

//------------------------------群组相关接口

    /**
     * 搜索群
     * @param data
     * @param version
     * @return
     */
    @GET("createGroupRs/getGroupByLikeName")
    Observable<ResponseBean<List<GroupBeanDetail>>> getGroup(@Query("data") String data,@Header("version") int version);

    /**
     * 加入群组
     * @param data
     * @param version
     * @return
     */
    @GET("createGroupRs/joinGroup")
    Observable<ResponseBean> jionGroup(@Query("data") String data,@Header("version") int version);

    /**
     * 批量加入已存在的组群
     * @param data
     * @param version
     * @return
     */
    @GET("createGroupRs/joinGroupBatch")
    Observable<ResponseBean> joinGroupBatch(@Query("data") String data,@Header("version") int version);

    /**
     * 退群接口
     * @param data
     * @param version
     * @return
     */
    @GET("createGroupRs/quitGroup")
    Observable<ResponseBean> quitGroup(@Query("data") String data,@Header("version") int version);

    /**
     * 群列表
     * @param data  目前里面放的是 appuser
     * @param version
     * @return
     */
    @GET("createGroupRs/getGroupMap")
    Observable<ResponseBean<List<GroupBeanDetail>>> getGroupList(@Query("data") String data,@Header("version") int version);
    /**
     * 获取群组初始化版本号
     * @param data 目前里面放的是 appuser
     * @param version
     * @return
     */
    @GET("api/taskGroup/getGroupBase")
    Observable<ResponseBean<SubData>> getAllBase(@Query("data") String data, @Header("version") int version);

    /**
     * @Description： 获取群公告信息
     */
    @GET("chatGroup/getChatGroupInfo")
    Observable<ResponseBean<ChatGroupInfoBean>> getChatGroupInfo(@Query("data") String params);

    /**
     * @Description： 保存或者修改组群公告信息
     */
    @GET("chatGroup/saveChatGroupAnnounce")
    Observable<ResponseBean> saveChatGroupAnnounce(@Query("data") String params,@Header("version") int version);

    /**
     * @Description： 获取群组成员
     */
    @Deprecated
    @GET("chatGroupStaffRs/getGroupStaff")
    Observable<ResponseBean<List<GroupInfoBean>>> getGroupStaff(@Query("data") String params);


//------------------------------地面协同群组相关接口

    /**
     * 获取地面协同群组
     * @param data
     * @param version
     * @return
     */
    @GET("taskChatGroup/getTaskGroupsByStaff")
    Observable<ResponseBean<List<GroundGroupBean>>> getJoinedGroundGroup(@Query("data") String data, @Header("version") int version);

    /**
     * 搜索地面协同群组
     * @param data
     * @param version
     * @return
     */
    @GET("taskChatGroup/getTaskGroupsLikeName")
    Observable<ResponseBean<List<GroundGroupBean>>> getGroundGroup(@Query("data") String data, @Header("version") int version);

    /**
     * 添加join群TreeList中公告字段的值
     * @param data
     * @param version
     * @return
     */
    @POST("dayFlightRs/getDayFlight")
    Observable<ResponseBean<FlightTopNoticeBean>> getGroupTopNotice(@Query("data")String data, @Header("version") int version);


}
