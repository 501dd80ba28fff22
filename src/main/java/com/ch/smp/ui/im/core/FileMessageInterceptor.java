/*
 * Builds a bean for a conversation whose latest message is a file. It sets the common fields, the
 * file message's extra JSON and a localized file label as preview content. ProcessorManager then
 * fills names and icons by conversation type.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import io.rong.imlib.model.Conversation;
import io.rong.message.FileMessage;

public class FileMessageInterceptor extends AbstractConversationInterceptor {
    public FileMessageInterceptor() {
        super(false);
    }

    public FileMessageInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);
        FileMessage message = (FileMessage) conversation.getLatestMessage();
        // Set before processing, because the processors read extraJson.
        cb.setExtraJson(message.getExtra());
        cb.setContent(ContextManager.getString(R.string.message_type_file));
        ProcessorManager.process(cb);
        return cb;
    }
}
