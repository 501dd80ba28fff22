/*
 * Contract for filling a ConversationBean in place, from its own fields such as extraJson, without
 * returning anything.
 */
package com.ch.smp.ui.im.core;

public interface Processor {
    void process(ConversationBean conversationBean);
}
