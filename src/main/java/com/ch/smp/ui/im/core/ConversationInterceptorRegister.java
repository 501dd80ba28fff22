/*
 * Static, process-wide registry that maps a message content class to the interceptor registered
 * for it. It is backed by a ConcurrentHashMap, so registrations and lookups from different threads
 * can interleave.
 */
package com.ch.smp.ui.im.core;

import io.rong.imlib.model.MessageContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationInterceptorRegister {
    private static Map<Class<? extends MessageContent>, AbstractConversationInterceptor> interceptors = new ConcurrentHashMap<>();

    public static void registerMessageInterceptor(Class<? extends MessageContent> clazz, AbstractConversationInterceptor interceptor) {
        // A null interceptor is ignored rather than stored. Registering the same class again
        // replaces the earlier interceptor.
        if (interceptor != null) {
            interceptors.put(clazz, interceptor);
        }
    }

    /**
     * Returns null when nothing is registered for the class.
     */
    public static AbstractConversationInterceptor getInterceptor(Class<? extends MessageContent> clazz) {
        return interceptors.get(clazz);
    }
}
