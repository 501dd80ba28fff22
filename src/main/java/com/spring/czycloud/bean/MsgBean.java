/*
 * Immutable pair of action and param. getParam returns the same JSONObject the bean was built
 * with, so edits to it are shared.
 */
package com.spring.czycloud.bean;

import org.json.JSONObject;

/**
 * 页面发给原生的消息 (sendMsgToNative)
 */
public class MsgBean {

    private final String action;
    private final JSONObject param;

    public MsgBean(String action, JSONObject param) {
        this.action = action;
        this.param = param;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }
}
