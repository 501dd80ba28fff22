/*
 * Carries the state one contacts screen hands to the next: a flow type string, group, chat and
 * discussion ids, and lists of staff and staff ids to skip. It implements Parcelable so it can
 * travel through Android intents and bundles. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and CREATOR rebuilds instances from a Parcel. The public
 * string constants give fixed names for the flows and keys tied to this data.
 */
package com.ch.smp.ui.contacts.connectdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.List;

/**
 * 父类进入子类数据传递
 * 携带的数据：
 *  1：类型
 *  2：父亲群组id
 */
public class ConnectContactsData implements Parcelable {
    /**
     * 进入下一个页面获取数据
     */
    public static final String ENTRE_DATA = "enter_data";

    /**
     * 当前选中的部门id
     */
    public static final String SELECTED_DEPARTMENT  = "selectedDepartment";
    /**
     * 添加人员
     */
    public static final String ADD_CHAT_PERSON = "addChatPerson";

    /**
     * 添加人员到原生聊天窗口
     */
    public static final String ADD_PERSON_TO_GROUP = "addPersonToGroup";

    /**
     * 添加人员到讨论组
     */
    public static final String ADD_PERSON_TO_DISCUSSION = "addPersonToDiscussion";

    /**
     * 单聊窗口添加人员，需要更新所属群组列表
     */
    public static final String CHAT_TO_DISCUSSION = "singleChatToDiscussion";

    /**
     * 群组添加回调
     */
    public static final String ADD_STAFFINFO_SUCCESS = "add_staff_success";
    
    
    public static final String ADD_COMMON_PERSON = "addCommonPerson";

    /**
     * 关注人成功
     */
    public static final String ADD_CONTACTS_SUCCESS = "addContactsSuccess";
    
    public static final String ADD_PERSON_TO_WEB = "addPersonToWeb";

    /**
     * type
     *
     */
    private String type;

    /**
     * groupId
     */
    private String groupId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * groupName
     */
    private String groupName;

    public String getAddGroupId() {
        return addGroupId;
    }

    public void setAddGroupId(String addGroupId) {
        this.addGroupId = addGroupId;
    }

    /**
     * new addGroupId
     */
    private String addGroupId;

    /**
     * singleChatId
     */
    private String singleChatId;

    /**
     * discussionId
     */
    private String discussionId;

    /**
     * 已经选择的数据
     */
    private List<StaffInfo> ingoreStaffinfo;
    /**
     * 忽略的id
     */
    private List<String> ingoreStaffId;

    /**
     * A new instance starts with type "default" and every other field null, so code reading it
     * must handle null ids and null lists.
     */
    public ConnectContactsData(){
        //默认类型
        this.type = "default";
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing the order, or adding a
     * field to one method and not the other, shifts every later value. A null list written by
     * writeTypedList or writeStringList comes back as null.
     */
    protected ConnectContactsData(Parcel in) {
        type = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        addGroupId = in.readString();
        singleChatId = in.readString();
        discussionId = in.readString();
        // StaffInfo.CREATOR rebuilds each staff entry, so StaffInfo must itself be Parcelable.
        ingoreStaffinfo = in.createTypedArrayList(StaffInfo.CREATOR);
        ingoreStaffId = in.createStringArrayList();
    }

    /**
     * Lets Android rebuild this object from a Parcel; the Parcelable contract requires a static
     * field with this exact name.
     */
    public static final Creator<ConnectContactsData> CREATOR = new Creator<ConnectContactsData>() {
        @Override
        public ConnectContactsData createFromParcel(Parcel in) {
            return new ConnectContactsData(in);
        }

        @Override
        public ConnectContactsData[] newArray(int size) {
            return new ConnectContactsData[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSingleChatId() {
        return singleChatId;
    }

    public void setSingleChatId(String singleChatId) {
        this.singleChatId = singleChatId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public List<StaffInfo> getIngoreStaffinfo() {
        return ingoreStaffinfo;
    }

    public void setIngoreStaffinfo(List<StaffInfo> ingoreStaffinfo) {
        this.ingoreStaffinfo = ingoreStaffinfo;
    }

    public List<String> getIngoreStaffId() {
        return ingoreStaffId;
    }

    public void setIngoreStaffId(List<String> ingoreStaffId) {
        this.ingoreStaffId = ingoreStaffId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeString(addGroupId);
        dest.writeString(singleChatId);
        dest.writeString(discussionId);
        dest.writeTypedList(ingoreStaffinfo);
        dest.writeStringList(ingoreStaffId);
    }
}
