/*
 * One feedback entry with its reply fields. It is filled from JSON through @Expose fields and can
 * be passed between screens as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the six strings in exactly the same order, or the fields come back shifted.
 */
package com.ch.smp.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 一条意见反馈及其回复
 */
public class SuggestionBean implements Parcelable {
    @Expose
    private String content;
    /**
     * Times are kept as raw strings, and no date parsing happens here.
     */
    @Expose
    private String enterTime;
    @Expose
    private String replyUserid;
    @Expose
    private String replyUserName;
    @Expose
    private String replyContent;
    @Expose
    private String replyTime;

    public String getContent() {
        return content;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getReplyUserid() {
        return replyUserid;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: content, enterTime, replyUserid, replyUserName, replyContent, replyTime.
        // The Parcel constructor reads them back in this same sequence.
        dest.writeString(this.content);
        dest.writeString(this.enterTime);
        dest.writeString(this.replyUserid);
        dest.writeString(this.replyUserName);
        dest.writeString(this.replyContent);
        dest.writeString(this.replyTime);
    }

    /**
     * Leaves every field null, for example when there is no reply yet.
     */
    public SuggestionBean() {
    }

    protected SuggestionBean(Parcel in) {
        this.content = in.readString();
        this.enterTime = in.readString();
        this.replyUserid = in.readString();
        this.replyUserName = in.readString();
        this.replyContent = in.readString();
        this.replyTime = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel. It must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<SuggestionBean> CREATOR = new Parcelable.Creator<SuggestionBean>() {
        @Override
        public SuggestionBean createFromParcel(Parcel source) {
            return new SuggestionBean(source);
        }

        @Override
        public SuggestionBean[] newArray(int size) {
            return new SuggestionBean[size];
        }
    };
}
