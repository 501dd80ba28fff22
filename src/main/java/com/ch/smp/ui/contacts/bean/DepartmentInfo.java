package com.ch.smp.ui.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 部门信息(表 DEPARTMENT_INFO),由 deptRS/deptListNew 同步
 */
@Entity
public class DepartmentInfo implements Parcelable {

    @Id
    @Expose
    private String deptId;
    @Expose
    private String deptName;
    @Expose
    private String parentDeptId;

    @Generated
    public DepartmentInfo(String deptId, String deptName, String parentDeptId) {
        this.deptId = deptId;
        this.deptName = deptName;
        this.parentDeptId = parentDeptId;
    }

    @Generated
    public DepartmentInfo() {
    }

    protected DepartmentInfo(Parcel in) {
        deptId = in.readString();
        deptName = in.readString();
        parentDeptId = in.readString();
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return this.deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getParentDeptId() {
        return this.parentDeptId;
    }

    public void setParentDeptId(String parentDeptId) {
        this.parentDeptId = parentDeptId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeString(parentDeptId);
    }

    public static final Creator<DepartmentInfo> CREATOR = new Creator<DepartmentInfo>() {
        @Override
        public DepartmentInfo createFromParcel(Parcel in) {
            return new DepartmentInfo(in);
        }

        @Override
        public DepartmentInfo[] newArray(int size) {
            return new DepartmentInfo[size];
        }
    };
}
