/*
 * Chat group filled from JSON and passed through Parcels, which hold chatGroupId, chatGroupName
 * and chatGroupType in that order.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 聊天群
 */
public class GroupBean implements Parcelable {
    @Expose
    private String chatGroupId;
    @Expose
    private String chatGroupName;
    /**
     * Stays 0 when the key is missing from the JSON.
     */
    @Expose
    private int chatGroupType;

    /**
     * No-arg constructor for building an empty bean and setting its fields afterwards.
     */
    public GroupBean() {
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getChatGroupName() {
        return chatGroupName;
    }

    public void setChatGroupName(String chatGroupName) {
        this.chatGroupName = chatGroupName;
    }

    public int getChatGroupType() {
        return chatGroupType;
    }

    public void setChatGroupType(int chatGroupType) {
        this.chatGroupType = chatGroupType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatGroupId);
        dest.writeString(this.chatGroupName);
        // The int goes last; GroupBean(Parcel) reads in the same order, so adding a field means
        // changing both.
        dest.writeInt(this.chatGroupType);
    }

    protected GroupBean(Parcel in) {
        this.chatGroupId = in.readString();
        this.chatGroupName = in.readString();
        this.chatGroupType = in.readInt();
    }

    /**
     * Rebuilds from a Parcel through the protected constructor; newArray gives an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<GroupBean> CREATOR = new Parcelable.Creator<GroupBean>() {
        @Override
        public GroupBean createFromParcel(Parcel source) {
            return new GroupBean(source);
        }

        @Override
        public GroupBean[] newArray(int size) {
            return new GroupBean[size];
        }
    };
}
