/*
 * Builds the filtered conversation list for a sub-conversation screen and hands it to the attached
 * view. refreshConversations runs only when the logged-in user's staff id equals the IM client's
 * current user id. It then calls refresh, which fetches every conversation from RongIM
 * asynchronously. Each conversation is turned into a ConversationBean by an interceptor chosen
 * from its latest message's class, and kept only if it matches the parent bean passed in. The kept
 * list goes to the view only if the view is still attached when the callback arrives.
 */
package com.ch.smp.ui.fragment.conversation.subconversation;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.fragment.conversation.IConversationListView;
import com.ch.smp.ui.im.core.AbstractConversationInterceptor;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.ConversationInterceptorRegister;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ralmerex.SocialNetwork.library.core.base.presenter.AbstractBasePresenter;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SubConversationListPresenterImpl extends AbstractBasePresenter<IConversationListView> implements ISubConversationListPresenter {

    private static final String TAG = "SubConversationListPres";

    public SubConversationListPresenterImpl() {
    }

    @Override
    public void refreshConversations(ConversationBean cb) {
        BaseUserInfo info = UserManager.getInstance().getUser();
        // getStaffId() must be non-null here. If the logged-in user differs from the IM session
        // user, the request is dropped silently.
        if (info.getStaffId().equals(RongIMClient.getInstance().getCurrentUserId()))
            refresh(cb);
    }

    private void refresh(ConversationBean conversationBean) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<ConversationBean> conversationBeanList = new ArrayList<>();
                if (!Checker.isEmpty(conversations)) {
                    for (Conversation conversation : conversations) {
                        try {
                            // The interceptor is looked up by the runtime class of the latest
                            // message. A conversation without a latest message throws here, is
                            // caught below and is skipped.
                            AbstractConversationInterceptor interceptor = ConversationInterceptorRegister.getInterceptor(conversation.getLatestMessage().getClass());
                            if (interceptor != null) {
                                // The sub flag is set on the looked-up interceptor before every
                                // intercept call and is never reset in this method.
                                interceptor.setSub(true);
                                ConversationBean cb = interceptor.intercept(conversation);
                                // When the parent is private, only notice beans are kept, and only
                                // if the parent is itself a notice; a private non-notice parent
                                // keeps nothing. Otherwise only group beans pass. A history-flight
                                // parent keeps only history-flight groups. Any other parent, say
                                // gtype 3, keeps groups with gtype 3 that are not history flights.
                                if (Contracts.isPrivate(conversationBean)) {
                                    if (Contracts.isNotice(conversationBean) && Contracts.isNotice(cb))
                                        conversationBeanList.add(cb);
                                } else if (Contracts.isGroup(cb)) {
                                    if (Contracts.isHistoryFlight(conversationBean)) {
                                        if (Contracts.isHistoryFlight(cb))
                                            conversationBeanList.add(cb);
                                    } else if (cb.getGtype() == conversationBean.getGtype() && !Contracts.isHistoryFlight(cb))
                                        conversationBeanList.add(cb);
                                }
                            }
                        } catch (Exception e) {
                            // Only the message is logged and the loop moves on to the next
                            // conversation.
                            LogDelegate.e(TAG, e.getMessage());
                        }
                    }
                    // The view is updated only when the IM list was non-empty, so an empty result
                    // leaves whatever the view already shows.
                    makeUI(conversationBeanList);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Failures are only logged; the view gets no update.
                LogDelegate.e(TAG, errorCode.getMessage());

            }
        });
    }


    private void makeUI(List<ConversationBean> list) {
        // The callback can arrive after the view has detached, so the attach check guards the view
        // call.
        if (isAttach()) getView().updateConversationList(list);
    }
}
