/*
 * Group entry returned by the group list and search calls. It adds a flight time and an icon to
 * GroupBean, plus a joined flag kept only on the device. It travels between components as a
 * Parcelable, so writeToParcel and the Parcel constructor must stay in step.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 群列表、群搜索返回的群(含航班时间、图标;是否已加入为本地状态)
 */
public class GroupBeanDetail extends GroupBean {
    @Expose
    private String flightTime;
    @Expose
    private String chatGroupIcon;
    private boolean joinedStatus;

    public GroupBeanDetail() {
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getChatGroupIcon() {
        return chatGroupIcon;
    }

    public void setChatGroupIcon(String chatGroupIcon) {
        this.chatGroupIcon = chatGroupIcon;
    }

    public boolean isJoinedStatus() {
        return joinedStatus;
    }

    public void setJoinedStatus(boolean joinedStatus) {
        this.joinedStatus = joinedStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first because the Parcel constructor calls super(in) first;
        // the field order after that must match exactly, or every later read shifts.
        super.writeToParcel(dest, flags);
        dest.writeString(this.flightTime);
        dest.writeString(this.chatGroupIcon);
        // Stored as a byte: true becomes 1, and the constructor turns any non-zero byte back into
        // true.
        dest.writeByte(this.joinedStatus ? (byte) 1 : (byte) 0);
    }

    protected GroupBeanDetail(Parcel in) {
        super(in);
        this.flightTime = in.readString();
        this.chatGroupIcon = in.readString();
        this.joinedStatus = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GroupBeanDetail> CREATOR = new Parcelable.Creator<GroupBeanDetail>() {
        @Override
        public GroupBeanDetail createFromParcel(Parcel source) {
            return new GroupBeanDetail(source);
        }

        @Override
        public GroupBeanDetail[] newArray(int size) {
            return new GroupBeanDetail[size];
        }
    };
}
