/*
 * Carries the sub flag like the other interceptors, but intercept returns null instead of a bean,
 * so callers get no entry.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.Conversation;

public class GroupNotificationInterceptor extends AbstractConversationInterceptor {
    public GroupNotificationInterceptor() {
        super(false);
    }

    public GroupNotificationInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        return null;
    }
}
