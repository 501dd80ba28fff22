/*
 * Write-only paging request. Page, page size and person code are sent as strings, so callers
 * convert numbers themselves.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;

/**
 * 意见反馈列表的分页请求参数
 */
public class SuggestionRequestBean {
    @Expose
    private String page;
    @Expose
    private String pageCount;
    @Expose
    private String psnCode;

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public void setPsnCode(String psnCode) {
        this.psnCode = psnCode;
    }
}
