/*
 * Carries the sub flag like the other interceptors, but intercept returns null instead of a bean,
 * so callers get no entry.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.Conversation;

public class DraftMessageInterceptor extends  AbstractConversationInterceptor {
    public DraftMessageInterceptor() {
        super(false);
    }

    public DraftMessageInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        return null;
    }
}
