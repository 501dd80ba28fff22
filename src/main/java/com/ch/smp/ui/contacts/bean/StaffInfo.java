package com.ch.smp.ui.contacts.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 员工信息(表 STAFF_INFO),由 staffInfoRS/getStaffPageNew_V2 分页同步
 */
@Entity
public class StaffInfo implements Parcelable {

    @Expose
    private String modifiedTime;
    @Expose
    private String modifier;
    @Expose
    private String createdTime;
    @Expose
    private String creator;
    @Expose
    private String version;
    @Id
    @Expose
    private String staffId;
    @Expose
    private String icon;
    @Expose
    private String sex;
    @Expose
    private String phone;
    @Expose
    private String telephone;
    @Expose
    private String email;
    @Expose
    private String dept;
    @Expose
    private String deptId;
    @Expose
    private String status;
    @Expose
    private String staffName;
    @Expose
    private String staffShortName;
    @Expose
    private String staffCode;
    @Expose
    private String jobIndicator;
    @Expose
    private String jobcode;
    @Expose
    private String jobcodeDescr;
    @Expose
    private String positionNbr;
    @Expose
    private String posnDescr;
    @Expose
    private String emplClass;

    @Generated
    public StaffInfo(String modifiedTime, String modifier, String createdTime, String creator, String version, String staffId, String icon, String sex, String phone, String telephone, String email, String dept, String deptId, String status, String staffName, String staffShortName, String staffCode, String jobIndicator, String jobcode, String jobcodeDescr, String positionNbr, String posnDescr, String emplClass) {
        this.modifiedTime = modifiedTime;
        this.modifier = modifier;
        this.createdTime = createdTime;
        this.creator = creator;
        this.version = version;
        this.staffId = staffId;
        this.icon = icon;
        this.sex = sex;
        this.phone = phone;
        this.telephone = telephone;
        this.email = email;
        this.dept = dept;
        this.deptId = deptId;
        this.status = status;
        this.staffName = staffName;
        this.staffShortName = staffShortName;
        this.staffCode = staffCode;
        this.jobIndicator = jobIndicator;
        this.jobcode = jobcode;
        this.jobcodeDescr = jobcodeDescr;
        this.positionNbr = positionNbr;
        this.posnDescr = posnDescr;
        this.emplClass = emplClass;
    }

    @Generated
    public StaffInfo() {
    }

    protected StaffInfo(Parcel in) {
        modifiedTime = in.readString();
        modifier = in.readString();
        createdTime = in.readString();
        creator = in.readString();
        version = in.readString();
        staffId = in.readString();
        icon = in.readString();
        sex = in.readString();
        phone = in.readString();
        telephone = in.readString();
        email = in.readString();
        dept = in.readString();
        deptId = in.readString();
        status = in.readString();
        staffName = in.readString();
        staffShortName = in.readString();
        staffCode = in.readString();
        jobIndicator = in.readString();
        jobcode = in.readString();
        jobcodeDescr = in.readString();
        positionNbr = in.readString();
        posnDescr = in.readString();
        emplClass = in.readString();
    }

    public String getModifiedTime() {
        return this.modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifier() {
        return this.modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStaffId() {
        return this.staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDept() {
        return this.dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStaffName() {
        return this.staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffShortName() {
        return this.staffShortName;
    }

    public void setStaffShortName(String staffShortName) {
        this.staffShortName = staffShortName;
    }

    public String getStaffCode() {
        return this.staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getJobIndicator() {
        return this.jobIndicator;
    }

    public void setJobIndicator(String jobIndicator) {
        this.jobIndicator = jobIndicator;
    }

    public String getJobcode() {
        return this.jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getJobcodeDescr() {
        return this.jobcodeDescr;
    }

    public void setJobcodeDescr(String jobcodeDescr) {
        this.jobcodeDescr = jobcodeDescr;
    }

    public String getPositionNbr() {
        return this.positionNbr;
    }

    public void setPositionNbr(String positionNbr) {
        this.positionNbr = positionNbr;
    }

    public String getPosnDescr() {
        return this.posnDescr;
    }

    public void setPosnDescr(String posnDescr) {
        this.posnDescr = posnDescr;
    }

    public String getEmplClass() {
        return this.emplClass;
    }

    public void setEmplClass(String emplClass) {
        this.emplClass = emplClass;
    }

    /** Two records are the same staff when their staffId is equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StaffInfo)) return false;
        return Objects.equals(staffId, ((StaffInfo) o).staffId);
    }

    @Override
    public int hashCode() {
        return staffId == null ? 0 : staffId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modifiedTime);
        dest.writeString(modifier);
        dest.writeString(createdTime);
        dest.writeString(creator);
        dest.writeString(version);
        dest.writeString(staffId);
        dest.writeString(icon);
        dest.writeString(sex);
        dest.writeString(phone);
        dest.writeString(telephone);
        dest.writeString(email);
        dest.writeString(dept);
        dest.writeString(deptId);
        dest.writeString(status);
        dest.writeString(staffName);
        dest.writeString(staffShortName);
        dest.writeString(staffCode);
        dest.writeString(jobIndicator);
        dest.writeString(jobcode);
        dest.writeString(jobcodeDescr);
        dest.writeString(positionNbr);
        dest.writeString(posnDescr);
        dest.writeString(emplClass);
    }

    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}
