/*
 * View contract receiving the merged conversation list for display and a separate list of
 * individually searchable conversations.
 */
package com.ch.smp.ui.fragment.conversation;

import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;

import java.util.List;

public interface IConversationListView extends IBaseView {

    void updateConversationList(List<ConversationBean> list);

    void setSearchData(List<ConversationBean> searchList);
}
