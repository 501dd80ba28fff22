/*
 * Wraps the base list response; getBaseList returns null if the JSON has no baseList.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 地服基地列表接口(getAllBase)的返回
 */
public class SubData {
    @Expose
    private List<AirportBaseBean> baseList;

    public List<AirportBaseBean> getBaseList() {
        return baseList;
    }
}
