/*
 * Flat holder of the logged-in user's fields, with a getter and a setter for each and no checks.
 * Gson fills and writes it. Every field carries @Expose, so it is kept when Gson only handles
 * exposed fields.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 登录用户(登录、刷脸登录接口返回,UserManager 以 JSON 保存)
 */
public class BaseUserInfo {
    /**
     * Without a field naming policy, Gson uses field names as JSON keys, so loginId is read from
     * "loginId".
     */
    @Expose
    private String loginId;
    @Expose
    private String userId;
    @Expose
    private String userName;
    @Expose
    private String staffId;
    @Expose
    private String staffCode;
    @Expose
    private String staffName;
    @Expose
    private String sex;
    @Expose
    private String icon;
    /**
     * Every String field stays null when its key is absent from the JSON.
     */
    @Expose
    private String password;
    @Expose
    private String fromSystem;
    /**
     * Gson's String adapter also accepts a JSON number here and stores its text.
     */
    @Expose
    private String empid;
    @Expose
    private String token;
    @Expose
    private String jobcode;
    @Expose
    private String fstLvlDept;
    @Expose
    private String fstLvlDeptId;
    @Expose
    private String station;
    @Expose
    private String phone;
    @Expose
    private String telephone;
    @Expose
    private String email;
    /**
     * The JSON key is "isCHSpring", while the accessors are isCHSpring and setCHSpring; a missing
     * key leaves false.
     */
    @Expose
    private boolean isCHSpring;
    @Expose
    private String verFlag;
    /**
     * Unlike BuildConfig.VERSION_CODE, which is an int, this one is a String and is read from the
     * key "VERSION_CODE".
     */
    @Expose
    private String VERSION_CODE;

    public String getLoginId() {
        // Getters return the stored reference, which is null until it is set or read from JSON.
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffCode() {
        return staffCode;
    }

    public void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromSystem() {
        return fromSystem;
    }

    public void setFromSystem(String fromSystem) {
        this.fromSystem = fromSystem;
    }

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJobcode() {
        return jobcode;
    }

    public void setJobcode(String jobcode) {
        this.jobcode = jobcode;
    }

    public String getFstLvlDept() {
        return fstLvlDept;
    }

    public void setFstLvlDept(String fstLvlDept) {
        this.fstLvlDept = fstLvlDept;
    }

    public String getFstLvlDeptId() {
        return fstLvlDeptId;
    }

    public void setFstLvlDeptId(String fstLvlDeptId) {
        this.fstLvlDeptId = fstLvlDeptId;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isCHSpring() {
        return isCHSpring;
    }

    /**
     * Gson sets the field directly by reflection and does not call this setter.
     */
    public void setCHSpring(boolean isCHSpring) {
        this.isCHSpring = isCHSpring;
    }

    public String getVerFlag() {
        return verFlag;
    }

    public void setVerFlag(String verFlag) {
        this.verFlag = verFlag;
    }

    public String getVERSION_CODE() {
        return VERSION_CODE;
    }

    public void setVERSION_CODE(String VERSION_CODE) {
        this.VERSION_CODE = VERSION_CODE;
    }
}
