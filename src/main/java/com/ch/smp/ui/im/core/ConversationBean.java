/*
 * Holds what the conversation list shows for one conversation or message: ids, names, title,
 * preview content, icon, flags, counts and the raw extra JSON. Interceptors build it from a
 * Conversation, and the two copy methods build it from a single message. In the copy methods and
 * the file and image interceptors, ProcessorManager then fills names and icons from extraJson. It
 * is Parcelable, writing and reading its fields in one fixed order.
 */
package com.ch.smp.ui.im.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.ch.smp.ui.contacts.bean.StaffInfo;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationBean implements Parcelable {
    /**
     * Raw JSON sent with the message. Processors look inside it for objects keyed by "id" plus a
     * target or sender id.
     */
    private String extraJson;
    private boolean isNotify = false;
    private String senderId;
    private String senderName;
    private String targetId;
    private String targetName;
    private boolean isSub;
    private long time;
    private String title;
    /**
     * Defaults to 99, the same fallback that DefaultTypeProcessor and GroupTypeProcessor use when
     * the extra JSON has no type.
     */
    private int type = 99;
    private int messageId;

    private int gender = 0;
    /**
     * A drawable resource id, kept apart from iconUrl, which holds a remote image address.
     */
    private int icon;
    private String iconUrl;
    private String content;


    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public List<StaffInfo> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<StaffInfo> avatars) {
        this.avatars = avatars;
    }

    /**
     * Group type read from JSON. CommandNotificationInterceptor maps 1 and 2 to their own icons
     * and every other value to a third.
     */
    private int gtype;



    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    private int unReadCount;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Messaging-library conversation type. It is parcelled as its ordinal, or as -1 when null.
     */
    private Conversation.ConversationType cType;


    public Conversation.ConversationType getcType() {
        return cType;
    }

    public void setcType(Conversation.ConversationType cType) {
        this.cType = cType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setNotify(boolean notify) {
        isNotify = notify;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    private boolean isTop = false;

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    private String draft;
    private List<StaffInfo> avatars;

    public ConversationBean() {
    }

    /**
     * Takes the fields that beforeProcess reads from every Conversation. Title, content, draft and
     * the rest stay at their defaults until set.
     */
    public ConversationBean(Conversation.ConversationType cType
            , long time, String targetId, String senderId, boolean isSub, boolean isTop, boolean isNotify, int unReadCount) {
        this.cType = cType;
        this.time = time;
        this.targetId = targetId;
        this.senderId = senderId;
        this.isSub = isSub;
        this.isNotify = isNotify;
        this.isTop = isTop;
        this.unReadCount = unReadCount;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.messageId);
        dest.writeString(this.content);
        // The enum is stored by ordinal, so writer and reader must agree on the order of the
        // ConversationType constants. -1 stands for null.
        dest.writeInt(this.cType == null ? -1 : this.cType.ordinal());
        dest.writeInt(this.gender);
        dest.writeInt(this.icon);
        dest.writeString(this.iconUrl);
        dest.writeByte(this.isNotify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSub ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraJson);
        dest.writeString(this.senderId);
        dest.writeString(this.senderName);
        dest.writeString(this.targetId);
        dest.writeString(this.targetName);
        dest.writeLong(this.time);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.gtype);
        dest.writeInt(this.unReadCount);
        // The reader rebuilds this list with StaffInfo.CREATOR.
        dest.writeTypedList(this.avatars);
        dest.writeString(this.draft);
    }

    protected ConversationBean(Parcel in) {
        this.messageId = in.readInt();
        this.content = in.readString();
        int tmpCType = in.readInt();
        // Example: a stored 1 becomes values()[1], and a stored -1 restores null.
        this.cType = tmpCType == -1 ? null : Conversation.ConversationType.values()[tmpCType];
        this.gender = in.readInt();
        this.icon = in.readInt();
        this.iconUrl = in.readString();
        this.isNotify = in.readByte() != 0;
        this.isSub = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.extraJson = in.readString();
        this.senderId = in.readString();
        this.senderName = in.readString();
        this.targetId = in.readString();
        this.targetName = in.readString();
        this.time = in.readLong();
        this.title = in.readString();
        this.type = in.readInt();
        this.gtype = in.readInt();
        this.unReadCount = in.readInt();
        this.avatars = in.createTypedArrayList(StaffInfo.CREATOR);
        this.draft = in.readString();
    }

    public static final Parcelable.Creator<ConversationBean> CREATOR = new Parcelable.Creator<ConversationBean>() {
        @Override
        public ConversationBean createFromParcel(Parcel source) {
            return new ConversationBean(source);
        }

        @Override
        public ConversationBean[] newArray(int size) {
            return new ConversationBean[size];
        }
    };

    /**
     * Builds a bean from one displayed message, not a conversation, so the unread count and the
     * top and notify flags keep their defaults.
     */
    public static ConversationBean copy(UIMessage message) {
        ConversationBean conversationBean = new ConversationBean();
        conversationBean.setTargetId(message.getTargetId());
        conversationBean.setSenderId(message.getSenderUserId());
        conversationBean.setcType(message.getConversationType());
        conversationBean.setTime(message.getReceivedTime());
        conversationBean.setMessageId(message.getMessageId());
       // Only text messages supply content and extra JSON. For any other content the cast throws,
       // the exception is swallowed and processing is skipped. The bean then has only ids, type,
       // time and message id set.
       try{
           TextMessage text= (TextMessage) message.getContent();
           conversationBean.setContent(text.getContent());
           conversationBean.setExtraJson(text.getExtra());
           // Runs after extraJson is set, because the processors read names and icons from it.
           ProcessorManager.process(conversationBean);
       }catch (Exception e){

       }
        return conversationBean;
    }

    /**
     * Same steps as the UIMessage overload, reading from a plain Message.
     */
    public static ConversationBean copy(Message message) {
        ConversationBean conversationBean = new ConversationBean();
        conversationBean.setTargetId(message.getTargetId());
        conversationBean.setSenderId(message.getSenderUserId());
        conversationBean.setcType(message.getConversationType());
        conversationBean.setTime(message.getReceivedTime());
        conversationBean.setMessageId(message.getMessageId());
        try{
            TextMessage text= (TextMessage) message.getContent();
            conversationBean.setContent(text.getContent());
            conversationBean.setExtraJson(text.getExtra());
            ProcessorManager.process(conversationBean);
        }catch (Exception e){

        }
        return conversationBean;
    }
}
