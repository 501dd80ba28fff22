/*
 * A group member as returned by the server: a staff id and a display name.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;
import java.util.Objects;

/**
 * 群成员
 */
public class GroupInfoBean {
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

    @Override
    public boolean equals(Object o) {
        // Equality uses staffId only, so two members with the same id but different names are
        // equal and collapse into one in sets; two members with null ids are also equal.
        return o instanceof GroupInfoBean && Objects.equals(staffId, ((GroupInfoBean) o).staffId);
    }

    @Override
    public int hashCode() {
        // Hashed on staffId alone so it agrees with equals.
        return Objects.hashCode(staffId);
    }
}
