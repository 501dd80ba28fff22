/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): IMKit's settings, providers and message templates. */
package io.rong.imkit;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.BuiltinProviders;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** Filled by RongIM's setters; read by the conversation screen. */
public class RongContext {
    private static final RongContext INSTANCE = new RongContext();

    private boolean unreadMessageIcon;
    RongIM.UserInfoProvider userInfoProvider;
    boolean cacheUserInfo;
    RongIM.GroupUserInfoProvider groupUserInfoProvider;
    boolean cacheGroupUserInfo;
    RongIM.IGroupMembersProvider groupMembersProvider;
    RongIM.ConversationBehaviorListener behaviorListener;
    RongIM.OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();

    private RongContext() {
        for (IContainerItemProvider.MessageProvider<?> p : BuiltinProviders.all()) register(p);
    }

    public static RongContext getInstance() {
        return INSTANCE;
    }

    /** On opening a chat that has unread messages, show a "N new messages" bar that scrolls to the first of them. */
    public void showUnreadMessageIcon(boolean show) {
        unreadMessageIcon = show;
    }

    public boolean isShowUnreadMessageIcon() {
        return unreadMessageIcon;
    }

    synchronized void register(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass().getName() + " has no @ProviderTag");
        templates.put(tag.messageContent(), provider);
    }

    /** The template for the content's class (or the nearest superclass that has one); the fallback one otherwise. */
    public synchronized IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            IContainerItemProvider.MessageProvider<?> p = templates.get(c);
            if (p != null) return p;
        }
        return templates.get(MessageContent.class);
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public RongIM.IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    synchronized void putUserInfo(UserInfo info) {
        if (info != null) users.put(info.getUserId(), info);
    }

    /** From the cache (when the provider allowed caching) or the app's UserInfoProvider; null when unknown. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            if (users.containsKey(userId)) return users.get(userId);
        }
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null && cacheUserInfo) putUserInfo(info);
        return info;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        String key = groupId + "/" + userId;
        synchronized (this) {
            if (groupUsers.containsKey(key)) return groupUsers.get(key);
        }
        GroupUserInfo info = groupUserInfoProvider == null ? null : groupUserInfoProvider.getGroupUserInfo(groupId, userId);
        if (info != null && cacheGroupUserInfo) {
            synchronized (this) {
                groupUsers.put(key, info);
            }
        }
        return info;
    }

    /** The name to show for a sender: the group nickname in a group, else the user's name, else the id. */
    public String getDisplayName(Conversation.ConversationType type, String targetId, String userId) {
        if (type == Conversation.ConversationType.GROUP) {
            GroupUserInfo g = getGroupUserInfo(targetId, userId);
            if (g != null && g.getNickname() != null && !g.getNickname().isEmpty()) return g.getNickname();
        }
        UserInfo u = getUserInfo(userId);
        return u != null && u.getName() != null && !u.getName().isEmpty() ? u.getName() : userId;
    }

    /** The Chinese or the English text, by the context's language or else the default one (the stub has no resources). */
    public static String text(Context context, String zh, String en) {
        Locale l = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        return l != null && "zh".equals(l.getLanguage()) ? zh : en;
    }
}
