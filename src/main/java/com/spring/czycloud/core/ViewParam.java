/*
 * Carries a page URL and its pageParam text across Intents or Bundles as a Parcelable.
 */
package com.spring.czycloud.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc: 页面参数: 地址与 pageParam(JSON 文本)
 */
public class ViewParam implements Parcelable {

    private String url;
    private String pageParam;

    public ViewParam() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, url then pageParam; changing
     * one order without the other swaps the values.
     */
    protected ViewParam(Parcel in) {
        url = in.readString();
        pageParam = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageParam() {
        return pageParam;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(pageParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ViewParam> CREATOR = new Creator<ViewParam>() {
        @Override
        public ViewParam createFromParcel(Parcel in) {
            return new ViewParam(in);
        }

        @Override
        public ViewParam[] newArray(int size) {
            return new ViewParam[size];
        }
    };
}
