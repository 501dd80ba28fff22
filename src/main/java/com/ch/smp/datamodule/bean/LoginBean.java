/*
 * Parameters of the login request, serialized with Gson; all four fields carry @Expose, so each
 * one is sent.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 登录请求参数
 */
public class LoginBean {
    /**
     * The bean does no validation: any field left unset stays null in the request.
     */
    @Expose
    private String userName;
    @Expose
    private String password;
    @Expose
    private String fromSystem;
    @Expose
    private String version;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
