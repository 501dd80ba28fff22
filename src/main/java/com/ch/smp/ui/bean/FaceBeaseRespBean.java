/*
 * Keeps data as a JSON string, and getData parses it into a new FaceRespBean on every call. sign
 * defaults to an empty string.
 */
package com.ch.smp.ui.bean;

import com.ch.smp.ui.utils.JSONS;

import java.io.Serializable;

public class FaceBeaseRespBean implements Serializable {
    private String data;
    private String sign="";

    public FaceRespBean getData() {
        return JSONS.parseObject(data,FaceRespBean.class);
    }


    public String getSign() {
        return sign;
    }
}
