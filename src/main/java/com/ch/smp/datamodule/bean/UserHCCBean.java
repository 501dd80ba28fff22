/*
 * Holds the server's boolean data flag; it stays false if that key is missing.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 是否 HCC 用户
 */
public class UserHCCBean {
    @Expose
    private boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
