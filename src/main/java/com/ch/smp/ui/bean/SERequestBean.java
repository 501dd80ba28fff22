/*
 * Write-only feedback submission with content, a login value and a version, all stored as strings.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 提交意见反馈的请求参数
 */
public class SERequestBean {
    @Expose
    private String content;
    @Expose
    private String enterLogin;
    @Expose
    private String version;

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnterLogin(String enterLogin) {
        this.enterLogin = enterLogin;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
