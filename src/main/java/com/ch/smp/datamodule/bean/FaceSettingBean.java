/*
 * Single flag from JSON; a missing key leaves faceEnable false.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 刷脸登录设置
 */
public class FaceSettingBean {
    @Expose
    private boolean faceEnable;

    public boolean isFaceEnable() {
        return faceEnable;
    }

    public void setFaceEnable(boolean faceEnable) {
        this.faceEnable = faceEnable;
    }
}
