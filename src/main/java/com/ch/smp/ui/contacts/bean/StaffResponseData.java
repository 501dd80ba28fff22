/*
 * One page of the paged staff sync: the total page count plus the staff records in this page; both
 * fields are marked @Expose, so Gson setups that keep only exposed fields still read them.
 */
package com.ch.smp.ui.contacts.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 员工分页同步的一页:总页数与本页员工
 */
public class StaffResponseData {
    @Expose
    private int pageCount;
    @Expose
    private List<StaffInfo> staffInfos;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<StaffInfo> getStaffInfos() {
        return staffInfos;
    }

    public void setStaffInfos(List<StaffInfo> staffInfos) {
        this.staffInfos = staffInfos;
    }
}
