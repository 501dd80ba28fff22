/*
 * Pairs a module id with a local version and a force-update flag, all kept as strings, for Gson
 * through @Expose and for Android parceling.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ModelInfoVersion implements Parcelable {

    @Expose
    private String moduleId;
    @Expose
    private String localVersion;
    /**
     * Stored as text, not as a boolean, and nothing in this class reads or interprets its value.
     */
    @Expose
    private String isForceUp;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public String getIsForceUp() {
        return isForceUp;
    }

    public void setIsForceUp(String isForceUp) {
        this.isForceUp = isForceUp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes moduleId, localVersion and isForceUp in the order the Parcel constructor reads
        // them; null values pass through writeString and come back as null.
        dest.writeString(this.moduleId);
        dest.writeString(this.localVersion);
        dest.writeString(this.isForceUp);
    }

    /**
     * Sets only the id and the version, so isForceUp stays null until setIsForceUp is called or
     * Gson fills it.
     */
    public ModelInfoVersion(String moduleId, String localVersion) {
        this.moduleId = moduleId;
        this.localVersion = localVersion;
    }
    public ModelInfoVersion() {
    }

    protected ModelInfoVersion(Parcel in) {
        this.moduleId = in.readString();
        this.localVersion = in.readString();
        this.isForceUp = in.readString();
    }

    public static final Parcelable.Creator<ModelInfoVersion> CREATOR = new Parcelable.Creator<ModelInfoVersion>() {
        @Override
        public ModelInfoVersion createFromParcel(Parcel source) {
            return new ModelInfoVersion(source);
        }

        @Override
        public ModelInfoVersion[] newArray(int size) {
            return new ModelInfoVersion[size];
        }
    };
}
