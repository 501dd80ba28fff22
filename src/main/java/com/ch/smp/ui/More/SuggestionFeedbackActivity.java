/*
 * Shows the current user's submitted suggestions as a paged list. Each page is fetched through
 * MoreInfoManager.getRetroactionList and shown in a RecyclerView inside a pull-to-refresh frame.
 * onCreate binds the views, builds the adapters and wires up refresh, load-more and an RxBus
 * subscription, then shows a loading dialog and requests page 1 of 10. Every request goes through
 * initData, whose callback replaces or appends to mList according to loadType, so loadType and
 * page must be set before each call. Tapping an item opens SuggestionDetailActivity with that
 * bean, and the edit button opens SuggestionEditActivity.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.adapter.SuggestionAdapter;
import com.ch.smp.ui.bean.SuggestionBean;
import com.ch.smp.ui.bean.SuggestionRequestBean;
import com.ch.smp.ui.bean.SuggestionResponseBean;
import com.ch.smp.ui.view.SMPLoadingView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SuggestionFeedbackActivity extends BaseActivity implements SuggestionAdapter.ItemListener {

    private static final String TAG = "SuggestionFeedbackActivity";
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.rl_suggestion)
    RecyclerView rlSuggestion;
    @BindView(R.id.iv_suggestion_edit)
    ImageView ivSuggestionEdit;
    @BindView(R.id.ptr_home)
    PtrClassicFrameLayout ptrHome;
    private Unbinder unbinder;
    private BaseUserInfo baseUserInfo;
    /**
     * One request bean is reused for every call; only page, pageCount and psnCode are written, so
     * a psnCode set earlier stays in place if a later staff code is empty.
     */
    private SuggestionRequestBean SRBean = new SuggestionRequestBean();
    /**
     * The 1-based page last requested: load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    private int pageCount = 10;
    private List<SuggestionBean> mList = new ArrayList<>();
    private SuggestionAdapter mAdapter;
    private RecyclerAdapterWithHF mAdapterWithHF;
    private SMPLoadingView smpLoadingView;
    private String pageString;
    private String pageCountString;
    /**
     * onSuccess reads this to decide whether the fetched rows replace the list (1) or are appended
     * to it (2).
     */
    private int loadType = 1;//1 refresh;2 loadmore
    public static final String DISPOSABLE_TAG = "disposable_tag";
    private Disposable refreshDisposable;
    public static final int SUBMIT_SUCCESS = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_feedback);
        unbinder = ButterKnife.bind(this);
        baseUserInfo = UserManager.getInstance().getUser();
        initView();
        // Any post of SUBMIT_SUCCESS (101) on the DISPOSABLE_TAG channel reloads from page 1 in
        // replace mode. The event is cast to Integer, so posts on this tag are expected to be
        // integers.
        refreshDisposable = RxBus.getInstance().register(DISPOSABLE_TAG)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (SUBMIT_SUCCESS == (Integer) o) {
                            page = 1;
                            loadType = 1;
                            pageString = "1";
                            pageCountString = "10";
                            initData(pageString, pageCountString);
                        }
                    }
                });
        // refreshComplete runs right after the request is started, so the pull spinner stops
        // before the data arrives. Load-more stays off until onSuccess gets a full page.
        ptrHome.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                loadType = 1;
                pageString = "1";
                pageCountString = "10";
                initData(pageString, pageCountString);
                if (ptrHome.isRefreshing()) {
                    ptrHome.refreshComplete();
                }
                ptrHome.setLoadMoreEnable(false);
            }
        });
        // Advances one page and requests it in append mode; for example, after page 1 the request
        // sends "2" and "10". loadMoreComplete(true) reports that more may follow, and onSuccess
        // switches this off when a short page arrives.
        ptrHome.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadType = 2;
                page = page + 1;
                pageString = "" + page;
                pageCountString = "" + pageCount;
                initData(pageString, pageCountString);
                ptrHome.loadMoreComplete(true);

            }
        });
        // The dialog is shown before the first request, so the callback's closeLoading has
        // something to dismiss.
        loadDialog();
        initData("1", "10");
    }

    private void initView() {
        LinearLayoutManager llManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rlSuggestion.setLayoutManager(llManager);
        rlSuggestion.setHasFixedSize(true);
        mAdapter = new SuggestionAdapter(this, mList);
        // The header/footer wrapper is the adapter actually attached, so change notifications are
        // sent to it rather than to mAdapter.
        mAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        rlSuggestion.setAdapter(mAdapterWithHF);
    }

    private void initData(String page, String pageCount) {
        SRBean.setPage(page);
        SRBean.setPageCount(pageCount);
        // psnCode is only set when both the user and the staff code are non-empty.
        if (!Checker.isEmpty(baseUserInfo)) {
            String staffCode = baseUserInfo.getStaffCode();
            if (!Checker.isEmpty(staffCode)) {
                SRBean.setPsnCode(staffCode);
            }
        }
        MoreInfoManager.getRetroactionList(this, SRBean, new Callback() {
            @Override
            public void onSuccess(Object o) {
                closeLoading();
                List<SuggestionBean> list = new ArrayList<>();
                ResponseBean responseBean = (ResponseBean) o;
                if (!Checker.isEmpty(responseBean)) {
                    SuggestionResponseBean data = (SuggestionResponseBean) responseBean.getData();
                    if (!Checker.isEmpty(data)) {
                        list = data.getList();
                        // A page of exactly 10 rows enables load-more, and anything shorter marks
                        // the end. For example, 7 rows calls loadMoreComplete(false) if load-more
                        // was on. The 10 here is fixed and matches the default pageCount.
                        if (!Checker.isEmpty(list) && 10 == list.size()) {
                            ptrHome.setLoadMoreEnable(true);
                        } else {
                            if (ptrHome.isLoadMoreEnable()) {
                                ptrHome.loadMoreComplete(false);
                            }
                        }
                        // A refresh clears mList first, so a reload never duplicates rows.
                        // Load-more appends the new page after the rows already shown.
                        if (1 == loadType) {
                            mList.clear();
                            mList.addAll(list);
                        } else if (2 == loadType) {
                            mList.addAll(list);
                        }
                        mAdapter.setList(mList);
                        mAdapterWithHF.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                closeLoading();
                if (2 == loadType) {//加载更多失败,页码退回,下次还请求这一页
                    SuggestionFeedbackActivity.this.page--;
                }
            }

            @Override
            public void onNetworkError(Throwable o) {
                closeLoading();
                // Network errors roll the page back the same way as server failures.
                if (2 == loadType) {
                    SuggestionFeedbackActivity.this.page--;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops later bus posts from calling initData on a destroyed activity.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
        unbinder.unbind();
    }


    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.iv_suggestion_edit)
    public void onIvSuggestionEditClicked() {
        Intent intent = new Intent(SuggestionFeedbackActivity.this, SuggestionEditActivity.class);
        VdsAgent.startActivity(this, intent);
    }

    @Override
    public void onItemClick(SuggestionBean suggestionBean) {
        if (!Checker.isEmpty(suggestionBean)) {
            Intent intent = new Intent(SuggestionFeedbackActivity.this, SuggestionDetailActivity.class);
            // The bean is passed under the key "transmit_data", which the detail screen must read
            // with the same key.
            intent.putExtra("transmit_data", suggestionBean);
            VdsAgent.startActivity(this, intent);
        }
    }

    /**
     * Reuses a loading fragment already registered under TAG, for example after recreation, and
     * only shows it if it is not yet added, so one dialog never appears twice. DialogFragment
     * instances are shown through VdsAgent.showDialogFragment, and others through show directly.
     */
    private void loadDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) fragmentManager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            if (!(smpLoadingView instanceof DialogFragment)) {
                smpLoadingView.show(fragmentTransaction, TAG);
            } else {
                VdsAgent.showDialogFragment(smpLoadingView, fragmentTransaction, TAG);
            }
        }
    }

    /**
     * Every request callback ends here, so the dialog closes on success, failure and network error
     * alike.
     */
    private void closeLoading() {
        if (!Checker.isEmpty(smpLoadingView)) {
            smpLoadingView.dismiss();
        }
    }
}
