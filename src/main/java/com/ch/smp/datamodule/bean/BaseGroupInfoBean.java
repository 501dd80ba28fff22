/*
 * One group member, with staff id and name, filled from JSON. It is Serializable so it can be
 * carried inside the Serializable group details.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * 群详情中的成员
 */
public class BaseGroupInfoBean implements Serializable {
    @Expose
    private String staffId;
    @Expose
    private String staffName;

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
