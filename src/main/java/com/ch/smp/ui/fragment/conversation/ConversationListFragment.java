/*
 * Shows the signed-in user's chat conversations in a pull-to-refresh list with a search header,
 * and can swap that list for a separate search panel that filters conversations by title. The
 * presenter pushes data in through updateConversationList and setSearchData. Refreshes are driven
 * by accept, which runs on each "RONG_MESSAGE_RECEIVER" bus event and from onResume; it asks the
 * presenter to reload and posts a count event. Taps open a chat or sub-conversation screen, and
 * long presses open a choice screen whose result pins, unpins or removes a conversation. Both bus
 * subscriptions are disposed in onDestroyView.
 */
package com.ch.smp.ui.fragment.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.activity.spring_plus_expand.WebLoginUIHelper;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.discover.DiscoverEditActivity;
import com.ch.smp.ui.facelogin.FaceDialogUtils;
import com.ch.smp.ui.fragment.conversation.subconversation.SubConversationActivity;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.DiscoverItemClickHelper;
import com.ch.smp.ui.utils.KeyBoradManager;
import com.ch.smp.ui.utils.StatusBarColorHelper;
import com.ch.smp.ui.view.HeadSearchView;
import com.ch.smp.ui.view.customrecyclerview.DefaultRefreshCreator;
import com.ch.smp.ui.view.customrecyclerview.RefreshRecyclerView;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.CustDividerItemDecoration;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.core.base.BaseMvpFragment;
import com.ralmerex.SocialNetwork.library.core.base.presenter.IBasePresenter;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Consumer so the fragment itself can be handed to an RxBus subscription, and it also
 * calls accept directly to force a refresh.
 */
public class ConversationListFragment extends BaseMvpFragment<IBaseView> implements IConversationListView, OnConversationItemClickListener, Consumer {

    /**
     * Request code for the pin/delete choice screen, matched again in onActivityResult.
     */
    public static final int CONVERSATION_CHOICE = 0x3;
    public ConversationListAdapter mAdapter;
    public RefreshRecyclerView mRecycleList;
    public Disposable mDisposable;
    private Disposable mPermissionDisposable;
    public IConversationListPresenter mPresenter;
    public LinearLayoutManager mLinearLayoutManager;

    private HeadSearchView searchView;
    private EditText mEtSearch;
    private RecyclerView mSearchList;
    /**
     * Full list the search box filters. It stays null until the presenter calls setSearchData, and
     * while it is null or empty typing does not change the search results.
     */
    private List<ConversationBean> allSearchData;
    private WebLoginUIHelper webHelper;
    private LinearLayout mLLSearchContent;
    private ConversationListAdapter mSearchAdapter;
    private DefaultRefreshCreator refreshCreator;

    /**
     * Arguments are an empty Bundle; no state is passed in.
     */
    public static ConversationListFragment newInstance() {
        Bundle args = new Bundle();
        ConversationListFragment fragment = new ConversationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subscribed in onCreateView, before onViewCreated assigns refreshCreator and
        // mRecycleList, so an early event is ignored by the null checks below instead of failing.
        mPermissionDisposable = RxBus.getInstance().register("user permission change").subscribe(event -> {
            if (Checker.isEmpty(refreshCreator) || Checker.isEmpty(mRecycleList))
                return;
            refreshCreator.initDataAndListener();
        });
        GIOUtils.setPageVariable(ConversationListFragment.this, "page024");
        return inflater.inflate(R.layout.fragmet_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecycleList = view.findViewById(R.id.rv_conversation_list);
        // This manager is also read for its orientation in initSearchView, so it must be created
        // before initSearchView runs.
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycleList.addItemDecoration(new CustDividerItemDecoration(getContext(), mLinearLayoutManager.getOrientation(), R.color.colorDivider));
        mRecycleList.setLayoutManager(mLinearLayoutManager);
        // The same adapter class serves both lists: false here for the main list and true for the
        // search list. This fragment receives their click callbacks.
        mAdapter = new ConversationListAdapter(this, false);
        mRecycleList.setAdapter(mAdapter);
        // Entries from the refresh header are passed to DiscoverItemClickHelper, and its edit
        // action opens DiscoverEditActivity.
        refreshCreator = new DefaultRefreshCreator(new DefaultRefreshCreator.MyApplyClick() {
            @Override
            public void moduleClick(DiscoverMenuNameBean menuNameBean) {
                DiscoverItemClickHelper.menuItemClick(menuNameBean, getActivity());
            }

            @Override
            public void editModule() {
                startActivity(new Intent(getActivity(), DiscoverEditActivity.class));
            }
        });
        mRecycleList.addRefreshViewCreator(refreshCreator);

        // The header has to exist before initSearchView, which attaches its click listener.
        searchView = new HeadSearchView(getActivity());
        mRecycleList.addHeaderView(searchView);

        webHelper = new WebLoginUIHelper();
        webHelper.initWebLoginUI(getActivity(), mRecycleList);

        initSearchView(view);
        // Registered last so that accept, which uses mRecycleList and webHelper, never runs before
        // they are assigned.
        mDisposable = RxBus.getInstance().register("RONG_MESSAGE_RECEIVER").subscribe(ConversationListFragment.this);
    }

    private void initSearchView(View view) {
        mLLSearchContent = view.findViewById(R.id.ll_search_content);
        mEtSearch = view.findViewById(R.id.et_search);
        ImageView ivCancel = view.findViewById(R.id.cancel_inquire);
        TextView mTvCancel = view.findViewById(R.id.tv_cancel);
        mSearchList = view.findViewById(R.id.rv_search_list);

        LinearLayoutManager manager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mSearchList.setLayoutManager(manager);

        mSearchList.addItemDecoration(new CustDividerItemDecoration(getContext(), mLinearLayoutManager.getOrientation(), R.color.colorDivider));
        mSearchAdapter = new ConversationListAdapter(ConversationListFragment.this, true);
        mSearchList.setAdapter(mSearchAdapter);

        // Tapping the header hides the home title, focuses the input and switches to the search
        // panel. The clear icon stays hidden until text is typed.
        searchView.setOnClickListener(v -> {
            if (!Checker.isEmpty(getActivity()))
                ((HomeActivity) getActivity()).setTitleStatus(false);
            mEtSearch.requestFocus();
            setSearchViewStatus(false);
            ivCancel.setVisibility(View.GONE);
        });

        // Clearing the text also fires afterTextChanged, which empties the results.
        ivCancel.setOnClickListener(v -> {
            mEtSearch.setText("");
            ivCancel.setVisibility(View.GONE);
        });

        // Restores the home title and the main list. Setting empty text empties the search results
        // through afterTextChanged.
        mTvCancel.setOnClickListener(v -> {
            if (!Checker.isEmpty(getActivity()))
                ((HomeActivity) getActivity()).setTitleStatus(true);
            mEtSearch.setText("");
            setSearchViewStatus(true);
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is trimmed and matched with a case-sensitive contains. For example, "
                // ab " becomes "ab", which matches the titles "Cab" and "Labs" but not "AB".
                String content = s.toString().trim();
                if (!Checker.isEmpty(content)) {
                    List<ConversationBean> filterData = new ArrayList<>();

                    if (!Checker.isEmpty(allSearchData)) {
                        for (ConversationBean conversationBean : allSearchData) {
                            String title = conversationBean.getTitle();
                            if (!Checker.isEmpty(title) && title.contains(content)) {
                                filterData.add(conversationBean);
                            }
                        }

                        mSearchAdapter.updateList(filterData);
                    }
                    ivCancel.setVisibility(View.VISIBLE);
                } else {
                    // A blank or whitespace-only query always empties the results and hides the
                    // clear icon.
                    mSearchAdapter.updateList(new ArrayList<>());
                    ivCancel.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * When show is true, the main list is visible and the keyboard is hidden. When it is false,
     * the search panel is visible and the keyboard opens on mEtSearch. The status bar color
     * changes with each mode.
     */
    private void setSearchViewStatus(boolean show) {
        StatusBarColorHelper.setStatusBarColor(getActivity(), show ? R.color.colorPrimaryDark : R.color.colorBaseboard);
        if (show) {
            mRecycleList.setVisibility(View.VISIBLE);
            mLLSearchContent.setVisibility(View.GONE);
        } else {
            mRecycleList.setVisibility(View.GONE);
            mLLSearchContent.setVisibility(View.VISIBLE);
        }

        KeyBoradManager.hiedShowKeyBoard(getActivity(), mEtSearch, !show);
    }

    @Override
    public void onDestroyView() {
        // Both bus subscriptions are released before super, so no event reaches the fragment after
        // its views are torn down.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mPermissionDisposable != null && !mPermissionDisposable.isDisposed()) {
            mPermissionDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    protected IBasePresenter createPresenter() {
        // The presenter is also kept in mPresenter under its own interface, so accept and
        // onActivityResult can call refreshConversations.
        mPresenter = new ConversationListPresenterImpl();
        return (IBasePresenter) mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the refresh header's data on each resume, when the views exist.
        if (!Checker.isEmpty(refreshCreator) && !Checker.isEmpty(mRecycleList))
            refreshCreator.initDataAndListener();
        // A logged-out user is sent to login and no refresh happens. Otherwise the IM connection
        // is started, and the list refreshes once right away and again when the connection
        // succeeds.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(getContext());
        } else {
            BaseUserInfo info = UserManager.getInstance().getUser();
            RongConnectionManager.getInstance().connect(info, new RongConnectionManager.ConnectCallback() {
                @Override
                public void onSuccess() {
                    try {
                        // accept declares Exception, and any exception it throws here is
                        // swallowed.
                        accept("");
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onError() {

                }
            });
            try {
                accept("");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void updateConversationList(List<ConversationBean> list) {
        // Replaces the main list's contents with the presenter's list.
        mAdapter.updateList(list);
    }

    @Override
    public void setSearchData(List<ConversationBean> allSearchData) {
        // Stores the reference given by the presenter; the search filter reads it on each text
        // change.
        this.allSearchData = allSearchData;
    }

    @Override
    public void onConversationClick(ConversationBean cb, boolean isSub) {
        // Normal, discussion and face-group conversations open the chat screen directly. For other
        // kinds, a row in the search list (isSub) opens the chat, and a row in the main list opens
        // SubConversationActivity with the row as "parent".
        if (Contracts.isNormal(cb) || Contracts.isDiscuss(cb) || Contracts.isFaceGroup(cb)) {
            Intent intent = new Intent(getContext(), ConversationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("conversationBean", cb);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            if (isSub) {
                Intent intent = new Intent(getContext(), ConversationActivity.class);
                intent.putExtra("conversationBean", cb);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), SubConversationActivity.class);
                intent.putExtra("parent", cb);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onLongClick(ConversationBean cb) {
        // Only normal and discussion conversations get a menu. Index 0 is the pin toggle and index
        // 1 is delete. The method returns true even when no menu opens, so the long press is
        // always consumed.
        if (Contracts.isNormal(cb) || Contracts.isDiscuss(cb)) {
            Intent intent = new Intent(getContext(), ListChoiceActivity.class);
            intent.putExtra("EXTRA_CHOICES", new String[]{
                    cb.isTop() ? getResources().getString(R.string.rc_conversation_list_dialog_cancel_top) : getResources().getString(R.string.rc_setting_set_top),
                    getResources().getString(R.string.rc_dialog_item_message_delete)
            });
            intent.putExtra("cb", cb);
            // The chosen index comes back in onActivityResult as "EXTRA_RESULT", with the
            // conversation in "cb".
            startActivityForResult(intent, CONVERSATION_CHOICE);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONVERSATION_CHOICE && resultCode == Activity.RESULT_OK) {
            // -1 is the default used when no index was returned, and the method then stops.
            int type = data.getIntExtra("EXTRA_RESULT", -1);
            if (type == -1)
                return;
            ConversationBean cb = data.getParcelableExtra("cb");
            if (Checker.isEmpty(cb))
                return;
            if (type == 0) {
                // Index 0 flips the pin state. For example, a pinned conversation (isTop true) is
                // shown "cancel top" and is passed false here. The list reloads only when the
                // RongIM call returns true.
                if (RongIM.getInstance().setConversationToTop(cb.getcType(), cb.getTargetId(), !cb.isTop())) {
                    mPresenter.refreshConversations();
                }
                return;
            } else if (type == 1) {
                // Index 1 removes the conversation, and the list reloads only when RongIM reports
                // success.
                if (RongIM.getInstance().removeConversation(cb.getcType(), cb.getTargetId())) {
                    mPresenter.refreshConversations();
                }
                return;
            }
        }
        // Face-login result: the progress dialog is shown first, and then the returned image path
        // is sent to DataManager.loginFace.
        if (requestCode == 0x019 && resultCode == Activity.RESULT_OK) {
            final FaceDialogUtils faceDialogUtils = new FaceDialogUtils(getActivity());
            faceDialogUtils.showFaceDialog();
            String file_path = null;
            if (data != null)
                file_path = data.getStringExtra("file_path");
            if (!Checker.isEmpty(file_path)) {
                try {
                    DataManager.loginFace(getActivity(), file_path, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            ResponseBean rb = (ResponseBean) result;
                            if (rb != null && rb.getData() != null) {
                                BaseUserInfo baseUserInfo = (BaseUserInfo) rb.getData();
                                // The user enters the menu from the "data" extra only when the
                                // response succeeds and has a non-empty login id. The dialog
                                // closes in every callback.
                                if (rb.isSuccess() && !TextUtils.isEmpty(baseUserInfo.getLoginId())) {
                                    DiscoverCategoryNameBean cate = data.getParcelableExtra("data");
                                    DiscoverItemClickHelper.enterMenu(cate.getData(), getActivity());
                                }
                            }
                            faceDialogUtils.clossFaceDialog();
                        }

                        @Override
                        public void onFail(BaseResponseWrapper wrapper) {
                            faceDialogUtils.clossFaceDialog();
                            if (!Checker.isEmpty(wrapper)) {
                                // The failure wrapper is cast to ResponseBean to read its server
                                // message. With no wrapper, a generic network error is shown
                                // instead.
                                loginFailTip(((ResponseBean) wrapper).getMessage());
                            } else {
                                loginFailTip(getString(R.string.str_net_error));
                            }
                        }

                        @Override
                        public void onNetworkError(Throwable throwable) {
                            faceDialogUtils.clossFaceDialog();
                            loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_fail));
                        }
                    });
                } catch (Exception e) {
                    faceDialogUtils.clossFaceDialog();
                    loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_fail));
                }
            }
        }

        // Reached for every request code, including handled ones, so the base class still sees
        // every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the application context from ContextManager instead of the fragment's activity.
     */
    private void loginFailTip(String label) {
        Toast.makeText(ContextManager.getApplicationContext(),
                label, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void accept(@NonNull Object object) throws Exception {
        mPresenter.refreshConversations();
        // Posted with an empty payload on every refresh so that listeners for "RONG_MESSAGE_COUNT"
        // can recount.
        RxBus.getInstance().post("RONG_MESSAGE_COUNT", "");
        if (!Checker.isEmpty(webHelper)) {
            // The handling runs inside the Observable's subscribe, and subscribeOn puts it on the
            // Android main thread. It emits nothing and subscribe has no observer.
            Observable.create((ObservableOnSubscribe<String>) e -> webHelper.handlerLoginMessage(object, getActivity(), mRecycleList))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
