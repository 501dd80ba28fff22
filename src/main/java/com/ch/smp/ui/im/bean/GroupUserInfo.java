/*
 * Extends the staff record with one flag, addIcon, and makes it Parcelable. writeToParcel lets the
 * parent write its fields first and then appends one byte, and the Parcel constructor reads them
 * back in that same order. copy builds a new instance from any StaffInfo field by field, leaving
 * addIcon false. The boolean constructor creates an instance whose only set field is the flag.
 */
package com.ch.smp.ui.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ch.smp.ui.contacts.bean.StaffInfo;

public class GroupUserInfo extends StaffInfo {
    /**
     * Stored in a parcel as a single byte: 1 for true and 0 for false.
     */
    private boolean addIcon;

    public boolean isAddIcon() {
        return addIcon;
    }

    public void setAddIcon(boolean addIcon) {
        this.addIcon = addIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must be written first, because the Parcel constructor calls
        // super(in) before it reads this byte. Reordering would shift every read.
        super.writeToParcel(dest, flags);
        dest.writeByte(this.addIcon ? (byte) 1 : (byte) 0);
    }

    public GroupUserInfo() {

    }

    public GroupUserInfo(boolean isAdd) {
        addIcon = isAdd;
    }

    protected GroupUserInfo(Parcel in) {
        super(in);
        this.addIcon = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GroupUserInfo> CREATOR = new Parcelable.Creator<GroupUserInfo>() {
        @Override
        public GroupUserInfo createFromParcel(Parcel source) {
            return new GroupUserInfo(source);
        }

        @Override
        public GroupUserInfo[] newArray(int size) {
            return new GroupUserInfo[size];
        }
    };

    /**
     * Copies each listed field through its getter and setter. A field not listed here keeps its
     * default, and addIcon stays false. A null info throws on the first getter call.
     */
    public static GroupUserInfo copy(StaffInfo info) {
        GroupUserInfo groupUserInfo = new GroupUserInfo();
        groupUserInfo.setCreatedTime(info.getCreatedTime());
        groupUserInfo.setCreator(info.getCreator());
        groupUserInfo.setDeptId(info.getDeptId());
        groupUserInfo.setEmail(info.getEmail());
        groupUserInfo.setSex(info.getSex());
        groupUserInfo.setIcon(info.getIcon());
        groupUserInfo.setJobcode(info.getJobcode());
        groupUserInfo.setJobcodeDescr(info.getJobcodeDescr());
        groupUserInfo.setJobIndicator(info.getJobIndicator());
        groupUserInfo.setModifiedTime(info.getModifiedTime());
        groupUserInfo.setModifier(info.getModifier());
        groupUserInfo.setPhone(info.getPhone());
        groupUserInfo.setPositionNbr(info.getPositionNbr());
        groupUserInfo.setPosnDescr(info.getPosnDescr());
        groupUserInfo.setStaffCode(info.getStaffCode());
        groupUserInfo.setVersion(info.getVersion());
        groupUserInfo.setStatus(info.getStatus());
        groupUserInfo.setStaffShortName(info.getStaffShortName());
        groupUserInfo.setStaffName(info.getStaffName());
        groupUserInfo.setStaffId(info.getStaffId());
        groupUserInfo.setTelephone(info.getTelephone());
        return groupUserInfo;
    }
}
