/*
 * Turns a conversation whose latest message is a VoiceMessage into a ConversationBean for the
 * list. It shows a localized "voice" label in place of the audio, then runs the bean through
 * ProcessorManager.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.core.ContextManager;

import io.rong.imlib.model.Conversation;
import io.rong.message.VoiceMessage;

/**
 * 语音消息处理器
 */

public class VoiceMessageInterceptor extends AbstractConversationInterceptor {

    public VoiceMessageInterceptor() {
        super(false);
    }

    public VoiceMessageInterceptor(boolean isSub) {
        super(isSub);
    }


    @Override
    public ConversationBean intercept(Conversation conversation) {
        ConversationBean cb = beforeProcess(conversation);

        // The cast assumes the latest message is a VoiceMessage; other types throw
        // ClassCastException.
        VoiceMessage message = (VoiceMessage) conversation.getLatestMessage();
        cb.setExtraJson(message.getExtra());
        // The preview text is a fixed string resource, because a voice message has no text to
        // show.
        cb.setContent(ContextManager.getString(R.string.message_type_voice));

        ProcessorManager.process(cb);
        return cb;
    }

}
