/*
 * Built once with both values and, having no getters, read only by Gson when written as the
 * request.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 面对面建群查询的请求参数:当前用户与身边同事输入的同一组四位数字
 */
public class FaceToGroupRequestBean {
    @Expose
    private String staffId;
    @Expose
    private String number;

    public FaceToGroupRequestBean(String staffId, String number) {
        this.staffId = staffId;
        this.number = number;
    }
}
