/*
 * Contract for turning a messaging-library Conversation into a ConversationBean. Some
 * implementations return null.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.Conversation;

public interface Interceptor {
    ConversationBean intercept(Conversation conversation);
}
