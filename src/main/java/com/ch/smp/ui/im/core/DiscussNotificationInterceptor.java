/*
 * Builds a bean for a discussion notification and copies the message's extension string into
 * extraJson when it is not empty. It sets no preview content and does not call ProcessorManager.
 */
package com.ch.smp.ui.im.core;

import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imlib.model.Conversation;
import io.rong.message.DiscussionNotificationMessage;

public class DiscussNotificationInterceptor extends AbstractConversationInterceptor {
    public DiscussNotificationInterceptor() {
        super(false);
    }

    public DiscussNotificationInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);
        // There is no catch here, so a latest message of another type makes the cast throw to the
        // caller.
        DiscussionNotificationMessage discussionMessage = (DiscussionNotificationMessage) conversation.getLatestMessage();
        String data = discussionMessage.getExtension();
        if (!Checker.isEmpty(data)) {
            cb.setExtraJson(data);
        }
        return cb;
    }
}
