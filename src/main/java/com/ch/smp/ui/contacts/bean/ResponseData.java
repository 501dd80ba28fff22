/*
 * Generic holder for a response payload, kept in its single exposed data field.
 */
package com.ch.smp.ui.contacts.bean;

import com.google.gson.annotations.Expose;

/**
 * 通讯录同步接口(deptListNew、getStaffPageNew_V2)的返回外层
 */
public class ResponseData<T> {
    @Expose
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
