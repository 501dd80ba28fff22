/*
 * Read-only avatar upload result: the user id and the stored file name.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 上传头像的返回:用户 id 与头像文件名
 */
public class UpdateIconBean {
    @Expose
    private String userId;
    @Expose
    private String filePath;

    public String getUserId() {
        return userId;
    }

    public String getFilePath() {
        return filePath;
    }
}
