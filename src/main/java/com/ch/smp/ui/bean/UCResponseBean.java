/*
 * Read-only holder for update-notes content in HTML.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 版本更新内容(HTML)
 */
public class UCResponseBean {
    @Expose
    private String content;

    public String getContent() {
        return content;
    }
}
