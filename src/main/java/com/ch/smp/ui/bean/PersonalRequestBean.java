/*
 * Write-only request for editing contact details. Fields carry @Expose so a Gson instance limited
 * to exposed fields includes them, and setters are the only way to fill them.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 修改个人信息(手机、座机、邮箱)的请求参数
 */
public class PersonalRequestBean {
    @Expose
    private String staffId;
    @Expose
    private String phone;
    @Expose
    private String telephone;
    @Expose
    private String email;

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
