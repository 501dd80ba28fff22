/*
 * Gson fills list from the JSON key retroactionList and totalPage from totalPage. list stays null
 * when that key is absent, and its SuggestionBean entries are the type SuggestionAdapter displays.
 */
package com.ch.smp.ui.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionResponseBean {
    @Expose @SerializedName("retroactionList")
    private List<SuggestionBean> list;
    @Expose @SerializedName("totalPage")
    private int totalPage;

    public List<SuggestionBean> getList() {
        return list;
    }

    public void setList(List<SuggestionBean> list) {
        this.list = list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
