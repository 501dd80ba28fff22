/*
 * Holds one response's body, header text and status code. Only setters exist, and statusCode stays
 * 0 until it is set.
 */
package com.spring.czycloud.bean;

/**
 * api.ajax 在 returnAll 时返回给 JS 的内容
 */
public class AjaxReturnBean {

    private String body;
    private String headers;
    private int statusCode;

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
