/*
 * Shows the conversations behind one merged entry of the main list, received as a ConversationBean
 * parcel under PARANET_CONVERSATION. The activity is its own view, row listener and RxBus
 * consumer: the presenter fills the adapter through updateConversationList, and every resume and
 * every RONG_MESSAGE_RECEIVER event reload it for the same parent. A KICK_OFF event closes the
 * screen. A search header filters the last delivered list in memory, and a long press opens a
 * choice screen whose result pins, unpins or deletes that conversation before reloading.
 */
package com.ch.smp.ui.fragment.conversation.subconversation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.fragment.conversation.ConversationListAdapter;
import com.ch.smp.ui.fragment.conversation.IConversationListView;
import com.ch.smp.ui.fragment.conversation.OnConversationItemClickListener;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.messagenotice.MessageNoticeSettingActivity;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.CustDividerItemDecoration;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.core.base.BaseMvpActivity;
import com.ralmerex.SocialNetwork.library.core.base.presenter.IBasePresenter;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;
import com.tencent.open.utils.Global;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SubConversationActivity extends BaseMvpActivity<IConversationListView>
                                    implements IConversationListView, OnConversationItemClickListener
                                                , Consumer {

    /**
     * Intent extra key for the parent ConversationBean; without it onCreate finishes at once.
     */
    public static final String PARANET_CONVERSATION ="parent";
    public RecyclerView mRecycleList;
    public ConversationListAdapter mAdapter;
    public LinearLayoutManager mLinearLayoutManager;
    public Disposable mDisposable;
    public ISubConversationListPresenter mPresenter;
    public ImageView mBack;
    public TextView mTitle;
    /**
     * The parent entry; it supplies the title and is passed to every presenter reload.
     */
    public ConversationBean mConversatioBean;
    private Disposable mKickOffDispose;
    @BindView(R.id.iv_header_right)
    ImageView ivHeaderRight;

    /**
     * Request code for the choice screen started in onLongClick and matched in onActivityResult.
     */
    public final static int CONVERSATION_CHOICE = 3;
    @BindView(R.id.schv)
    SearchContentHeaderView schv;
    @BindView(R.id.include)
    RelativeLayout mRLTitle;
    Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subconversation_list);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On these API levels this colour is replaced by colorPrimaryDark further down in this
            // method.
            getWindow().setStatusBarColor(Color.parseColor("#FF1D3C69"));
        }
        findViewById(R.id.include).setBackgroundColor(getResources().getColor(R.color.colorSuggestionSubmit));
        // Binding has to come before the visibility changes below, which use ivHeaderRight and
        // schv.
        unbinder= ButterKnife.bind(this);
        Intent intent = getIntent();
        // finish() does not return from onCreate, so the else branches are what keep initView and
        // the subscriptions from running without a parent bean.
        if(Checker.isEmpty(intent)){
            finish();
        }
        else {
            mConversatioBean = intent.getParcelableExtra(PARANET_CONVERSATION);
            if(Checker.isEmpty(mConversatioBean)){

                finish();
            }
            else{
                // Notice parents get a settings button that opens MessageNoticeSettingActivity and
                // no search; other parents get the search header and no button.
                if(Contracts.isNotice(mConversatioBean)) {
                    ivHeaderRight.setVisibility(View.VISIBLE);
                    ivHeaderRight.setImageResource(R.drawable.icon_setting);
                    ivHeaderRight.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    schv.setVisibility(View.GONE);
                }else{
                    ivHeaderRight.setVisibility(View.GONE);
                    schv.setVisibility(View.VISIBLE);
                }
                initView();

                // Any KICK_OFF event on RxBus closes this screen; onDestroy unregisters this
                // subscription.
                mKickOffDispose = RxBus.getInstance().register("KICK_OFF")
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(@NonNull Object o) throws Exception {
                                finish();
                            }
                        });
                // On Lollipop and later the layout extends under the status and navigation bars
                // and the status bar is painted colorPrimaryDark; older versions tint it through
                // SystemBarTintManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window win = getWindow();
                    win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    win.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    );
                    win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    win.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                } else {
                    SystemBarTintManager tintManager = new SystemBarTintManager(this);
                    // 激活状态栏设置
                    tintManager.setStatusBarTintEnabled(true);
                    // 设置背景颜色
                    tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
                }
            }
        }
    }

    private void initView() {
        mRecycleList=(RecyclerView)findViewById(R.id.rv_conversation_list);
        mLinearLayoutManager = new LinearLayoutManager(Global.getContext(),LinearLayoutManager.VERTICAL,false);
        mRecycleList.setLayoutManager(mLinearLayoutManager);
        mRecycleList.addItemDecoration(new CustDividerItemDecoration(this,mLinearLayoutManager.getOrientation(),R.color.colorDivider));
        mAdapter=new ConversationListAdapter(this,true);
        mRecycleList.setAdapter(mAdapter);

        mTitle=(TextView)findViewById(R.id.tv_header_title);
        mTitle.setVisibility(View.VISIBLE );
        mTitle.setText(mConversatioBean.getTitle());

        mBack=(ImageView)findViewById(R.id.iv_header_left);
        mBack.setVisibility(View.VISIBLE );
        GlideImageLoader.loadImage(mBack, R.drawable.left);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        /**
         * 注册接收融云消息，收到后刷新会话列表
         */
        mDisposable = RxBus.getInstance().register("RONG_MESSAGE_RECEIVER")
                .subscribe(this);
        // Search wiring relies on schv and mRLTitle, both bound earlier in onCreate.
        dealSearchEditText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUserInfo info = UserManager.getInstance().getUser();
        // A reload runs right away below and again after a successful connect; a failed connect
        // leaves only the first.
        RongConnectionManager.getInstance().connect(info, new RongConnectionManager.ConnectCallback() {
            @Override
            public void onSuccess() {

                mPresenter.refreshConversations(mConversatioBean);
            }

            @Override
            public void onError() {

            }
        });
        mPresenter.refreshConversations(mConversatioBean);
    }

    /**
     * mPresenter is assigned only here; onResume, accept and onActivityResult all use it.
     */
    @Override
    protected IBasePresenter createPresenter() {
        mPresenter=new SubConversationListPresenterImpl();
        return (IBasePresenter) mPresenter;
    }

    @Override
    public void showProgress(boolean isShow) {

    }

    @Override
    public void updateConversationList(List<ConversationBean> list) {
        // The full list is kept so dealSearchEditText can filter it without asking the presenter
        // again.
        this.list = list;
        mAdapter.updateList(list);
    }
    private List<ConversationBean> list;
    private List<ConversationBean> mFilterList = new ArrayList<>();
    /**
     * The presenter's search list is not used here; searching works on the stored list instead.
     */
    @Override
    public void setSearchData(List<ConversationBean> list) {

    }

    /**
     * Opens the chat with the tapped bean under "conversationBean"; isSub is not used.
     */
    @Override
    public void onConversationClick(ConversationBean cb,boolean isSub) {


        Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
        intent.putExtra("conversationBean",cb);
        startActivity(intent);
    }

    /**
     * Runs for each RONG_MESSAGE_RECEIVER event and reloads the list for the same parent.
     */
    @Override
    public void accept(@NonNull Object o) throws Exception {
        mPresenter.refreshConversations(mConversatioBean);
    }

    private void dealSearchEditText() {
        schv.setTitleView(mRLTitle);
        // Filters in memory on each query without reloading from the presenter.
        schv.setListener(content -> {

            // The filter list is reused and cleared per query; if no list was delivered yet, the
            // adapter is left unchanged.
            mFilterList.clear();
            if(!Checker.isEmpty(list)){
                // An empty query shows the full stored list again.
                if(Checker.isEmpty(content)){//搜索内容为空
                    mAdapter.updateList(list);
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Matching is a case-insensitive substring test on the title, then the
                    // content; the else-if adds each bean at most once, e.g. query "Ab" becomes
                    // "ab" and matches title "CABIN".
                    String keyword = content.toString().toLowerCase();
                    for (ConversationBean cb : list) {
                        if (!Checker.isEmpty(cb.getTitle()) && cb.getTitle().toLowerCase().contains(keyword)) {
                            mFilterList.add(cb);
                        } else if (!Checker.isEmpty(cb.getContent()) && cb.getContent().toLowerCase().contains(keyword)) {
                            mFilterList.add(cb);
                        }
                    }

                    mAdapter.updateList(mFilterList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Bound by ButterKnife to the settings button, which is visible only for notice parents.
     */
    @OnClick(R.id.iv_header_right)
    public void headerRightClick(){

        Intent intent = new Intent(this,MessageNoticeSettingActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        // Unregisters the KICK_OFF and message subscriptions and releases the ButterKnife bindings before the
        // base class teardown.
        if(!Checker.isEmpty(mKickOffDispose)){
            RxBus.getInstance().unregister("KICK_OFF", mKickOffDispose);
        }
        RxBus.getInstance().unregister("RONG_MESSAGE_RECEIVER", mDisposable);

        if(!Checker.isEmpty(unbinder)) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the choice screen is handled here; anything else goes to the base
        // class.
        if (requestCode == CONVERSATION_CHOICE && resultCode == RESULT_OK) {

            // -1 is the fallback when no EXTRA_RESULT came back and ends handling.
            int result = data.getIntExtra("EXTRA_RESULT", -1);
            if (result == -1) {
                return;
            }

            ConversationBean cb = data.getParcelableExtra("cb");
            if (Checker.isEmpty(cb)) {
                return;
            }

            // 0: toggle top, 1: delete conversation
            if (result == 0) {
                // Result 0 flips the pin state; the list reloads only when RongIM reports success,
                // so a failed call leaves the shown list as it was.
                if (RongIM.getInstance().setConversationToTop(cb.getcType(), cb.getTargetId(), !cb.isTop())) {
                    mPresenter.refreshConversations(mConversatioBean);
                }
                return;
            } else if (result == 1) {
                // Result 1 removes the conversation, with the same reload rule.
                if (RongIM.getInstance().removeConversation(cb.getcType(), cb.getTargetId())) {
                    mPresenter.refreshConversations(mConversatioBean);
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onLongClick(ConversationBean cb) {
        // The choice order sets the result indices read in onActivityResult: 0 is pin or unpin,
        // chosen from isTop, and 1 is delete. The bean goes under "cb", the key onActivityResult
        // reads back.
        Intent intent = new Intent(getApplication(), ListChoiceActivity.class);
        intent.putExtra("EXTRA_CHOICES", new String[]{
                cb.isTop() ?
                        ContextManager.getApplicationContext().getString(R.string.rc_conversation_list_dialog_cancel_top) :
                        ContextManager.getApplicationContext().getString(R.string.rc_setting_set_top)
                , ContextManager.getApplicationContext().getString(R.string.rc_dialog_item_message_delete)});
        intent.putExtra("cb", cb);
        startActivityForResult(intent, CONVERSATION_CHOICE);
        return true;
    }
}
