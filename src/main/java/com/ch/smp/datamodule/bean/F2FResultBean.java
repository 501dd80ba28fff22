/*
 * Read-only result filled by Gson through its fields, with no setters; staffList is null when the
 * key is missing.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 面对面建群查询的返回:群组 id、群名称与已输入同一数字的成员
 */
public class F2FResultBean {
    @Expose
    private String groupId;
    @Expose
    private String groupName;
    @Expose
    private List<GroupInfoBean> staffList;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<GroupInfoBean> getStaffList() {
        return staffList;
    }
}
