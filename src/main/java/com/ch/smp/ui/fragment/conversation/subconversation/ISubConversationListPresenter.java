/*
 * Contract for reloading the list shown under a given parent conversation bean.
 */
package com.ch.smp.ui.fragment.conversation.subconversation;

import com.ch.smp.ui.im.core.ConversationBean;

public interface ISubConversationListPresenter {

    void refreshConversations(ConversationBean conversatioBean);
}
