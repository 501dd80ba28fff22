/*
 * Carries one launcher slogan entry of four strings, filled by Gson through the @Expose fields and
 * copied between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in the same order: sloganUrl, sloganId, linkUrl, ext.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * 开机广告
 */
public class LauncherSlogan implements Parcelable {

    @Expose
    private String sloganUrl;
    @Expose
    private String sloganId;
    @Expose
    private String linkUrl;
    @Expose
    private String ext;

    public String getSloganUrl() {
        return sloganUrl;
    }

    public void setSloganUrl(String sloganUrl) {
        this.sloganUrl = sloganUrl;
    }

    public String getSloganId() {
        return sloganId;
    }

    public void setSloganId(String sloganId) {
        this.sloganId = sloganId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor reads below, because a Parcel is read by position;
        // swapping two writes would silently swap those two fields on the receiving side.
        dest.writeString(this.sloganUrl);
        dest.writeString(this.sloganId);
        dest.writeString(this.linkUrl);
        dest.writeString(this.ext);
    }

    public LauncherSlogan() {
    }

    protected LauncherSlogan(Parcel in) {
        this.sloganUrl = in.readString();
        this.sloganId = in.readString();
        this.linkUrl = in.readString();
        this.ext = in.readString();
    }

    /**
     * Android requires this field under the exact name CREATOR; it rebuilds each instance through
     * the protected Parcel constructor.
     */
    public static final Parcelable.Creator<LauncherSlogan> CREATOR = new Parcelable.Creator<LauncherSlogan>() {
        @Override
        public LauncherSlogan createFromParcel(Parcel source) {
            return new LauncherSlogan(source);
        }

        @Override
        public LauncherSlogan[] newArray(int size) {
            return new LauncherSlogan[size];
        }
    };
}
