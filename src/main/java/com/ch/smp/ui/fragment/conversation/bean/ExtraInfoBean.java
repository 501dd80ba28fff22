/*
 * Parcelable holder for a user's or a group's display attributes: name, gender, icon, group type
 * and flight time. Beans come from the constructors or the convert factories and travel through
 * writeToParcel and the Parcel constructor, which CREATOR calls. groupName is copied from name at
 * construction and has no accessor.
 */
package com.ch.smp.ui.fragment.conversation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.ch.smp.datamodule.bean.GroupBean;
import com.ch.smp.datamodule.bean.GroupBeanDetail;

/**
 * 消息扩展信息，包含用户属性和群属性
 *
 * 其中用户属性主要包含：
 * 姓名
 * 性别
 * 头像
 *
 * 群属性主要包含：
 * 飞行时间
 * 群类型
 * 群头像
 */
public class ExtraInfoBean implements Parcelable{

    /**
     * 用户姓名
     */
    private String name;

    /**
     * 群名称
     */
    private String groupName;

    /**
     * 性别
     */
    private int gender;

    /**
     * 头像地址
     */
    private String icon = "";


    /**
     * 群类型
     */
    private String groupType;

    /**
     * 群的航班时间
     */
    private String flightTime;

    /**
     * Both name and groupName take the same value; setName later changes only name, so the two can
     * then differ.
     */
    public ExtraInfoBean(String name, int gender, String flightTime, String groupType, String icon) {
        this.name = name;
        this.groupName = name;
        this.gender = gender;
        this.flightTime = flightTime;
        this.groupType = groupType;
        this.icon = icon;
    }

    /**
     * flightTime and groupType stay null with this constructor.
     */
    public ExtraInfoBean(String name, int gender, String icon) {

        this.name = name;
        this.groupName = name;
        this.gender = gender;
        this.icon = icon;
    }

    /**
     * Only this constructor keeps the empty-string icon default; the others overwrite it, possibly
     * with null.
     */
    public ExtraInfoBean(){}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(String flightTime) {
        this.flightTime = flightTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order must match the read order in the Parcel constructor field for field, or
        // values land in the wrong fields.
        dest.writeString(name);
        dest.writeString(groupName);
        dest.writeInt(gender);
        dest.writeString(flightTime);
        dest.writeString(groupType);
        dest.writeString(icon);
    }

    protected ExtraInfoBean(Parcel in){

        name = in.readString();
        groupName = in.readString();
        gender = in.readInt();
        flightTime = in.readString();
        groupType = in.readString();
        icon = in.readString();
    }

    public static final Creator<ExtraInfoBean> CREATOR = new Creator<ExtraInfoBean>() {
        @Override
        public ExtraInfoBean createFromParcel(Parcel source) {
            return new ExtraInfoBean(source);
        }

        @Override
        public ExtraInfoBean[] newArray(int size) {
            return new ExtraInfoBean[size];
        }
    };

    /**
     * Gender is always 0 for groups, and the group type is stored as its String.valueOf text.
     */
    public static ExtraInfoBean convert(GroupBeanDetail bean) {

        ExtraInfoBean extraInfoBean = new ExtraInfoBean(bean.getChatGroupName(),
                0,
                bean.getFlightTime(),
                String.valueOf(bean.getChatGroupType()),
                bean.getChatGroupIcon());

        return extraInfoBean;
    }

    /**
     * Leaves flight time and icon null, since only the detail bean supplies them.
     */
    public static ExtraInfoBean convert(GroupBean bean) {

        ExtraInfoBean extraInfoBean = new ExtraInfoBean(bean.getChatGroupName(),
                0,
                null,
                String.valueOf(bean.getChatGroupType()),
                null);

        return extraInfoBean;
    }
}
