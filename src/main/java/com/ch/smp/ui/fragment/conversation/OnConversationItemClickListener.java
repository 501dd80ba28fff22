/*
 * Callbacks for tapping or long-pressing a conversation row, each given that row's bean.
 */
package com.ch.smp.ui.fragment.conversation;

import com.ch.smp.ui.im.core.ConversationBean;

public interface OnConversationItemClickListener {

  void onConversationClick(ConversationBean cb, boolean isSub);

  boolean onLongClick(ConversationBean cb);
}
