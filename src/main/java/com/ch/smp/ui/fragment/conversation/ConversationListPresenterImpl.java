/*
 * Builds the top-level conversation list from Rong IM and hands it to the attached view.
 * refreshConversations first checks that the IM session belongs to the logged-in user. refresh
 * then fetches every conversation asynchronously and runs each one through the interceptor
 * registered for its latest message's class to get a ConversationBean. Notice conversations
 * collapse into one entry and most group types collapse into one entry per gtype, with unread
 * counts summed, while a separate search list keeps private, discussion and group conversations
 * individually.
 */
package com.ch.smp.ui.fragment.conversation;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.im.core.AbstractConversationInterceptor;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.ConversationInterceptorRegister;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.LogDelegate;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.base.presenter.AbstractBasePresenter;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListPresenterImpl extends AbstractBasePresenter<IConversationListView>
        implements IConversationListPresenter {

    private static final String TAG = "ConversationListPresent";

    @Override
    public void refreshConversations() {

        BaseUserInfo info = UserManager.getInstance().getUser();
        String personId = info.getStaffId();
        // Only refreshes when the Rong client's current user id equals the logged-in user's staff
        // id; otherwise nothing changes on screen.
        if (personId.equals(RongIMClient.getInstance().getCurrentUserId())) {

            refresh();
        }
    }

    private void refresh() {

        // Maps a merge key to the bean that stands for all merged conversations of that kind:
        // 65535 for notices, the gtype for groups. It lives for one refresh only, so sums never
        // carry over between refreshes.
        final Map<Integer, ConversationBean> params = new HashMap<>();
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                List<ConversationBean> conversationBeanList = new ArrayList<>();
                List<ConversationBean> searchList = new ArrayList<>();
                // A null or empty result still reaches makeUI and setSearchData, which gives the
                // view two empty lists.
                if(!Checker.isEmpty(conversations)) {
                    for (Conversation conversation : conversations) {
                        try {
                            // A conversation whose message class has no interceptor, or whose bean
                            // is not private, discussion or group, is left out of both lists.
                            AbstractConversationInterceptor interceptor = ConversationInterceptorRegister.getInterceptor(conversation.getLatestMessage().getClass());
                            if (interceptor != null) {
                                interceptor.setSub(false);
                                ConversationBean cb = interceptor.intercept(conversation);
                                if (Contracts.isPrivate(cb)) {
                                    if (Contracts.isNotice(cb)) {
                                        // all notice conversations are merged into one entry
                                        ConversationBean notice = params.get(Contracts.MSG_TYPE_NOTICE);
                                        // The first notice becomes the shown entry, with the
                                        // notice icon, no icon URL and the notice title; later
                                        // notices only add their unread count, e.g. notices with 2
                                        // and 3 unread show one entry with 5. Notices never enter
                                        // the search list.
                                        if (Checker.isEmpty(notice)) {
                                            cb.setIcon(R.drawable.ic_notice_message);
                                            cb.setIconUrl(null);
                                            params.put(Contracts.MSG_TYPE_NOTICE, cb);
                                            cb.setTitle(ContextManager.getString(R.string.message_notice));
                                            conversationBeanList.add(cb);
                                        } else {
                                            notice.setUnReadCount(notice.getUnReadCount() + cb.getUnReadCount());
                                        }
                                    } else {
                                        conversationBeanList.add(cb);
                                        searchList.add(cb);
                                    }
                                } else if (Contracts.isDiscuss(cb)) {
                                    conversationBeanList.add(cb);
                                    searchList.add(cb);
                                } else if (Contracts.isGroup(cb)) {

                                    // The search list gets the bean from a second intercept call,
                                    // added before cb's gtype, icon and title change below, so
                                    // each group stays searchable on its own.
                                    searchList.add(interceptor.intercept(conversation));
                                    // History flight groups move to gtype 153, which takes the
                                    // last branch of the title choice below, so they all merge
                                    // into one history entry.
                                    if (Contracts.isHistoryFlight(cb)) {
                                        cb.setGtype(Contracts.GroupContracts.GROUP_TYPE_HISTORY);
                                        cb.setIcon(Contracts.pickIcon(cb));
                                        cb.setTitle(ContextManager.getString(R.string.message_flight_history));
                                    }

                                    // Groups of gtype 3 are shown one by one and skip merging.
                                    if (cb.getGtype() == Contracts.GroupContracts.GROUP_TYPE_FACT_TOFACE) {
                                        conversationBeanList.add(cb);
                                        continue;
                                    }

                                    // other group types are merged into one entry per type
                                    ConversationBean notice = params.get(cb.getGtype());
                                    // The first group of each gtype becomes the shown entry,
                                    // titled by gtype (2 ground_group, 0 flight_group, 1
                                    // user_group, else message_flight_history); later ones add
                                    // their unread count, e.g. gtype 0 groups with 1 and 4 unread
                                    // give one entry with 5.
                                    if (Checker.isEmpty(notice)) {
                                        params.put(cb.getGtype(), cb);
                                        cb.setTitle(ContextManager.getString(
                                                cb.getGtype() == Contracts.GroupContracts.GROUP_TYPE_GROUND ?
                                                        R.string.ground_group :
                                                        cb.getGtype() == Contracts.GroupContracts.GROUP_TYPE_FLIGT ? R.string.flight_group :
                                                                cb.getGtype() == Contracts.GroupContracts.GROUP_TYPE_USER ? R.string.user_group :
                                                                        R.string.message_flight_history
                                        ));
                                        conversationBeanList.add(cb);
                                    } else {
                                        notice.setUnReadCount(notice.getUnReadCount() + cb.getUnReadCount());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception in one conversation is logged and skips only that
                            // conversation.
                            LogDelegate.e(TAG, e.getMessage());
                        }
                    }
                }

                // Entries keep the order of getConversationList, and a merged entry sits where its
                // first member was.
                makeUI(conversationBeanList);
                setSearchData(searchList);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure only a log line is written and the view keeps its current list.
                LogDelegate.e(TAG, errorCode.getMessage());
            }
        });
    }

    private void makeUI(List<ConversationBean> list) {

        // Results arriving after the view detached are dropped.
        if (isAttach()) {
            getView().updateConversationList(list);
        }
    }

    private void setSearchData(List<ConversationBean> searchList) {

        if(isAttach()){
            getView().setSearchData(searchList);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
