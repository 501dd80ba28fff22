/*
 * Represents one chat group record with task, base and flight fields, filled from JSON by Gson and
 * passed between Android components as a Parcelable. Data moves two ways: Gson reads the @Expose
 * fields, and writeToParcel with the Parcel constructor copies the 23 string fields in one fixed
 * order. A local boolean join flag sits beside them with no @Expose and outside the parcel.
 * Identity rests only on chatGroupId, so equals and hashCode treat records with the same group id
 * as one, for example in sets or list lookups.
 */
package com.ch.smp.datamodule.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Objects;

public class GroundGroupBean implements Parcelable {

    private boolean isJoined;

    @Expose
    private String modifiedTime;
    @Expose
    private String modifier;
    @Expose
    private String createdTime;
    @Expose
    private String creator;
    @Expose
    private String version;
    @Expose
    private String chatGroupId;
    @Expose
    private String chatGroupName;
    @Expose
    private String chatGroupTaskId;
    @Expose
    private String psncode;
    @Expose
    private String source;
    @Expose
    private String status;
    @Expose
    private String maintaskId;
    @Expose
    private String base;
    @Expose
    private String baseName;
    @Expose
    private String shortName;
    /**
     * Gson maps JSON keys to these field names directly by reflection, not through the
     * getDDayflightId or getADayflightId style accessors.
     */
    @Expose
    private String dDayflightId;
    @Expose
    private String aDayflightId;
    @Expose
    private String dFlightNo;
    @Expose
    private String aFlightNo;
    @Expose
    private String daylineDate;
    @Expose
    private String taskType;
    @Expose
    private String hideTime;
    /**
     * 是否进群
     */
    @Expose
    private String isInGroup;

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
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

    public String getChatGroupTaskId() {
        return chatGroupTaskId;
    }

    public void setChatGroupTaskId(String chatGroupTaskId) {
        this.chatGroupTaskId = chatGroupTaskId;
    }

    public String getPsncode() {
        return psncode;
    }

    public void setPsncode(String psncode) {
        this.psncode = psncode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMaintaskId() {
        return maintaskId;
    }

    public void setMaintaskId(String maintaskId) {
        this.maintaskId = maintaskId;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDDayflightId() {
        return dDayflightId;
    }

    public void setDDayflightId(String dDayflightId) {
        this.dDayflightId = dDayflightId;
    }

    public String getADayflightId() {
        return aDayflightId;
    }

    public void setADayflightId(String aDayflightId) {
        this.aDayflightId = aDayflightId;
    }

    public String getDFlightNo() {
        return dFlightNo;
    }

    public void setDFlightNo(String dFlightNo) {
        this.dFlightNo = dFlightNo;
    }

    public String getAFlightNo() {
        return aFlightNo;
    }

    public void setAFlightNo(String aFlightNo) {
        this.aFlightNo = aFlightNo;
    }

    public String getDaylineDate() {
        return daylineDate;
    }

    public void setDaylineDate(String daylineDate) {
        this.daylineDate = daylineDate;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getHideTime() {
        return hideTime;
    }

    public void setHideTime(String hideTime) {
        this.hideTime = hideTime;
    }

    /**
     * isInGroup is a string, unlike the boolean isJoined, so its value stays exactly as the JSON
     * sent it and is not converted here.
     */
    public String getIsInGroup() {
        return isInGroup;
    }

    public void setIsInGroup(String isInGroup) {
        this.isInGroup = isInGroup;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in GroundGroupBean(Parcel) exactly, because a
        // Parcel stores values by position and not by name; a new field has to be added at the
        // same spot in both. writeString accepts null, and readString gives it back as null.
        dest.writeString(this.modifiedTime);
        dest.writeString(this.modifier);
        dest.writeString(this.createdTime);
        dest.writeString(this.creator);
        dest.writeString(this.version);
        dest.writeString(this.chatGroupId);
        dest.writeString(this.chatGroupName);
        dest.writeString(this.chatGroupTaskId);
        dest.writeString(this.psncode);
        dest.writeString(this.source);
        dest.writeString(this.status);
        dest.writeString(this.maintaskId);
        dest.writeString(this.base);
        dest.writeString(this.baseName);
        dest.writeString(this.shortName);
        dest.writeString(this.dDayflightId);
        dest.writeString(this.aDayflightId);
        dest.writeString(this.dFlightNo);
        dest.writeString(this.aFlightNo);
        dest.writeString(this.daylineDate);
        dest.writeString(this.taskType);
        dest.writeString(this.hideTime);
        dest.writeString(this.isInGroup);
    }

    public GroundGroupBean() {
    }

    /**
     * Reads the 23 strings back in the order writeToParcel wrote them and leaves isJoined at its
     * default of false. Because the constructor is protected, code outside the package and
     * subclasses gets instances through CREATOR.
     */
    protected GroundGroupBean(Parcel in) {
        this.modifiedTime = in.readString();
        this.modifier = in.readString();
        this.createdTime = in.readString();
        this.creator = in.readString();
        this.version = in.readString();
        this.chatGroupId = in.readString();
        this.chatGroupName = in.readString();
        this.chatGroupTaskId = in.readString();
        this.psncode = in.readString();
        this.source = in.readString();
        this.status = in.readString();
        this.maintaskId = in.readString();
        this.base = in.readString();
        this.baseName = in.readString();
        this.shortName = in.readString();
        this.dDayflightId = in.readString();
        this.aDayflightId = in.readString();
        this.dFlightNo = in.readString();
        this.aFlightNo = in.readString();
        this.daylineDate = in.readString();
        this.taskType = in.readString();
        this.hideTime = in.readString();
        this.isInGroup = in.readString();
    }

    /**
     * Android looks up this static field by the exact name CREATOR when it unparcels;
     * createFromParcel hands off to the Parcel constructor, and newArray returns an array of the
     * given size filled with null.
     */
    public static final Parcelable.Creator<GroundGroupBean> CREATOR = new Parcelable.Creator<GroundGroupBean>() {
        @Override
        public GroundGroupBean createFromParcel(Parcel source) {
            return new GroundGroupBean(source);
        }

        @Override
        public GroundGroupBean[] newArray(int size) {
            return new GroundGroupBean[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashes only chatGroupId so that it stays consistent with equals; Objects.hash wraps the
        // id in a one-element array, so a null id hashes to 31 and an id x hashes to 31 +
        // x.hashCode().
        return Objects.hash(chatGroupId);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null and also accepts subclasses. Two beans are equal when their
        // chatGroupId values are equal or both null, whatever their other fields hold.
        if (obj == null || !(obj instanceof GroundGroupBean)) {
            return false;
        }
        return Objects.equals(chatGroupId, ((GroundGroupBean) obj).getChatGroupId());
    }
}
