/*
 * One message type from the server, with its display name and an ignore setting.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 消息类型及是否屏蔽("1" 屏蔽)
 */
public class SpecialMessageBean {
    @Expose
    private String typeCode;
    @Expose
    private String typeName;
    /**
     * Kept as a String, not a boolean, so callers compare its text; it is null when the server
     * omits it.
     */
    @Expose
    private String isIgnore;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIsIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(String isIgnore) {
        this.isIgnore = isIgnore;
    }
}
