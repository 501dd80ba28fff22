/*
 * Read-only version-check result. Callers compare versionCode with the installed code, and
 * forceUpdate tells them whether the update can be skipped.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 客户端版本检查的返回:最新版本号、版本名、安装包地址、更新说明、是否强制更新
 */
public class UpdateDataBean {
    @Expose
    private int versionCode;
    @Expose
    private String versionName;
    @Expose
    private String downloadUrl;
    @Expose
    private String content;
    /**
     * Defaults to false when the response omits this field.
     */
    @Expose
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
