/*
 * Picks one processor by conversation type, checking private, then discussion, then group, and
 * leaves a bean that matches none unchanged. A new processor is created for each call, so none
 * keeps state between calls.
 */
package com.ch.smp.ui.im.core;

import com.ch.smp.ui.im.core.contracts.Contracts;

public class ProcessorManager {
    public static void process(ConversationBean conversationBean) {
        if (Contracts.isPrivate(conversationBean)) {
            new DefaultTypeProcessor().process(conversationBean);
        } else if (Contracts.isDiscuss(conversationBean)) {
            new DiscussTypeProcessor().process(conversationBean);
        }else if(Contracts.isGroup(conversationBean)){
            new GroupTypeProcessor().process(conversationBean);
        }
    }
}
