/*
 * Group details from JSON: id, name, announcement and member list. It is Serializable so the whole
 * object, members included, can be written out.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/**
 * 群详情(公告为 URL 编码的文本)
 */
public class ChatGroupInfoBean implements Serializable {
    @Expose
    private String chatGroupId;
    @Expose
    private String chatGroupName;
    /**
     * Nothing here decodes or encodes the text; getAnnounce returns it exactly as stored.
     */
    @Expose
    private String announce;
    /**
     * Null when the key is absent; it serialises only if the list object does, as Gson's default
     * ArrayList does.
     */
    @Expose
    private List<BaseGroupInfoBean> groupStaffList;

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }

    public List<BaseGroupInfoBean> getGroupStaffList() {
        return groupStaffList;
    }

    public void setGroupStaffList(List<BaseGroupInfoBean> groupStaffList) {
        this.groupStaffList = groupStaffList;
    }
}
