/*
 * Base for interceptors that turn a messaging-library Conversation into a ConversationBean.
 * beforeProcess fills the fields shared by every message type, and subclasses then add
 * type-specific content. The sub flag given at construction is copied into each bean built here.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.Conversation;

public abstract class AbstractConversationInterceptor implements Interceptor {
    private boolean mSub;
    public AbstractConversationInterceptor(boolean isSub){
        mSub=isSub;
    }


    public ConversationBean beforeProcess(Conversation conversation) {
        // The notify flag is true only when the conversation's status equals NOTIFY, and false for
        // any other status.
        ConversationBean cb = new ConversationBean(conversation.getConversationType()
                , conversation.getReceivedTime(), conversation.getTargetId(), conversation.getSenderUserId(), isSub(), conversation.isTop(), conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY, conversation.getUnreadMessageCount());
        cb.setTitle(conversation.getConversationTitle());
        cb.setDraft(conversation.getDraft());
        return cb;
    }

    public boolean isSub() {
        return mSub;
    }

    public void setSub(boolean sub) {
        mSub = sub;
    }
}
