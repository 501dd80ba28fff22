package com.ch.smp.ui.contacts.bean;

import com.google.gson.annotations.Expose;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 常用联系人(表 LOCAL_STAFF_INFO),退出登录时以 JSON 备份到 PreferenceHelper
 */
@Entity
public class LocalStaffInfo {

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

    @Generated
    public LocalStaffInfo(String modifiedTime, String modifier, String createdTime, String creator, String version, String staffId, String icon, String sex, String phone, String telephone, String email, String dept, String deptId, String status, String staffName, String staffShortName, String staffCode, String jobIndicator, String jobcode, String jobcodeDescr, String positionNbr, String posnDescr) {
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
    }

    @Generated
    public LocalStaffInfo() {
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
}
