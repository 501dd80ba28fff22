/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): a module that adds plugins to the conversation input bar. */
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Registered with RongExtensionManager; each conversation screen asks every module for its plugins. */
public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    /** A conversation screen's input bar opened. */
    default void onAttachedToExtension(RongExtension extension) {
    }

    default void onDetachedFromExtension() {
    }

    /** Every received message, before the app's receive listener. */
    default void onReceivedMessage(Message message) {
    }
}
