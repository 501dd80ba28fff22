/*
 * Contract the conversation list screen calls to rebuild its list.
 */
package com.ch.smp.ui.fragment.conversation;

public interface IConversationListPresenter {

  void refreshConversations();
}
