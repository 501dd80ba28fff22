/*
 * Builds a bean for a conversation whose latest message is an image. It sets the common fields,
 * the image message's extra JSON and a localized image label as preview content. ProcessorManager
 * then fills names and icons by conversation type.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

public class ImageMessageInterceptor extends AbstractConversationInterceptor {
    public ImageMessageInterceptor() {
        super(false);
    }

    public ImageMessageInterceptor(boolean isSub) {
        super(isSub);
    }

    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);
        ImageMessage message = (ImageMessage) conversation.getLatestMessage();
        // Set before processing, because the processors read extraJson.
        cb.setExtraJson(message.getExtra());
        cb.setContent(ContextManager.getString(R.string.message_type_image));
        ProcessorManager.process(cb);
        return cb;
    }
}
