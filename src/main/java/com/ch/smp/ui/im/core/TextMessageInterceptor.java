/*
 * Turns a conversation whose latest message is a TextMessage into a ConversationBean that carries
 * the message's extra JSON and text, then runs it through ProcessorManager.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 文字消息处理器
 */

public class TextMessageInterceptor extends AbstractConversationInterceptor {

    public TextMessageInterceptor() {
        super(false);
    }

    public TextMessageInterceptor(boolean isSub) {
        super(isSub);
    }


    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);

        // The cast assumes the latest message is a TextMessage; any other message type throws
        // ClassCastException.
        TextMessage message = (TextMessage) conversation.getLatestMessage();
        cb.setExtraJson(message.getExtra());
        cb.setContent(message.getContent());

        // Processing runs only after content and extra JSON are set, so processors see the filled
        // bean.
        ProcessorManager.process(cb);
        return cb;

    }

}
