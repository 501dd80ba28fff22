/*
 * Write-only holder for the app's QR payload, with a type string and a nested data bean.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 应用自定义二维码内容:{"type":类型,"data":数据},见 QRStringHelper
 */
public class QRBean {
    private String type;
    /**
     * Serialized under the JSON key "data" even though the field name is different.
     */
    @SerializedName("data")
    private QRDataBean dataBean;

    public void setType(String type) {
        this.type = type;
    }

    public void setDataBean(QRDataBean dataBean) {
        this.dataBean = dataBean;
    }
}
