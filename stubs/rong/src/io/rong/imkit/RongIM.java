/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): IMKit's entry point over RongIMClient. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.List;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** Sending through RongIM (the conversation screen does) runs the OnSendMessageListener; RongIMClient.sendMessage does not. */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static RongIMClient.OnReceiveMessageListener appReceiveListener;
    private static LocationProvider locationProvider;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    /** Asked for a group's members when the user types "@" in a group chat. */
    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    /** Each method returns true when it handled the event, which stops IMKit's own handling. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        /** May change the message before it goes out; null cancels it. */
        Message onSend(Message message);

        /** errorCode is null when the message was sent. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        /**
         * Only four values exist here, whereas the SDK's enum has more, each carrying a numeric
         * code.
         */
        UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_CONNECTED;

        static SentMessageErrorCode of(RongIMClient.ErrorCode code) {
            switch (code) {
                case NOT_IN_DISCUSSION:
                    return NOT_IN_DISCUSSION;
                case NOT_IN_GROUP:
                    return NOT_IN_GROUP;
                case NOT_CONNECTED:
                    return NOT_CONNECTED;
                // Every other client error code, including any the SDK would name, is reported as
                // UNKNOWN here.
                default:
                    return UNKNOWN;
            }
        }
    }

    /** Would add a "location" plugin to the input bar; the stub has none, so it is only kept. */
    public interface LocationProvider {
        void onStartLocation(Context context);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
        setOnReceiveMessageListener(appReceiveListener);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    /** The extension modules hear of each received message first. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        appReceiveListener = listener;
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            for (IExtensionModule m : RongExtensionManager.getInstance().getExtensionModules()) m.onReceivedMessage(message);
            return listener != null && listener.onReceived(message, left);
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().userInfoProvider = provider;
        RongContext.getInstance().cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        RongContext.getInstance().groupUserInfoProvider = provider;
        RongContext.getInstance().cacheGroupUserInfo = isCacheGroupUserInfo;
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        RongContext.getInstance().register(provider);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        RongContext.getInstance().behaviorListener = listener;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        RongContext.getInstance().groupMembersProvider = provider;
    }

    /** Names and portraits come from the providers on each client, so nothing needs to travel with the message. */
    public void setMessageAttachedUserInfo(boolean attached) {
    }

    /** The current user's name and portrait, as the conversation screen shows them. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        RongContext.getInstance().sendMessageListener = listener;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        OnSendMessageListener l = RongContext.getInstance().sendMessageListener;
        Message m = l == null ? message : l.onSend(message);
        if (m == null) return;
        RongIMClient.getInstance().sendMessage(m, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message sent) {
                if (callback != null) callback.onAttached(sent);
            }

            @Override
            public void onSuccess(Message sent) {
                if (l != null) l.onSent(sent, null);
                if (callback != null) callback.onSuccess(sent);
            }

            @Override
            public void onError(Message sent, RongIMClient.ErrorCode errorCode) {
                if (l != null) l.onSent(sent, SentMessageErrorCode.of(errorCode));
                if (callback != null) callback.onError(sent, errorCode);
            }
        });
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    /** Changes the local copy at once (the server follows); false when not connected. */
    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        return RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, null);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    /** Changes the local copy at once (the server follows); false when not connected. */
    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().removeConversation(type, targetId, null);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    public void createDiscussion(String name, List<String> userIdList, RongIMClient.CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(name, userIdList, callback);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(discussionId, userIdList, callback);
    }

    public void setDiscussionName(String discussionId, String name, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(discussionId, name, callback);
    }

    public void quitDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(discussionId, callback);
    }

    /** Opens rong://&lt;package&gt;/conversation/discussion?targetId=&amp;title= (the app's ConversationActivity takes it). */
    public void startDiscussionChat(Context context, String discussionId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.DISCUSSION.getName())
                .appendQueryParameter("targetId", discussionId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
