/*
 * Shows the user's chat groups of one type (flight, user or ground), chosen by the GROUP_TYPE
 * extra, and opens a group conversation when an item is tapped. onResume and pull-to-refresh fetch
 * the user's whole group list and keep only items of that type. The add button opens the
 * ground-group screen or the search screen for that type, and groups joined there are appended
 * from the returned "joined_group" list. A loading dialog shown in onCreate is dismissed by
 * whichever callback of the group-list request arrives.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBean;
import com.ch.smp.datamodule.bean.GroupBeanDetail;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.adapter.GroupAdapter;
import com.ch.smp.ui.contacts.adapter.IGroupItemClick;
import com.ch.smp.ui.fragment.conversation.bean.ExtraInfoBean;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.SMPLoadingView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群
 */

public class GroupActivity extends com.ch.smp.ui.activity.BaseActivity implements IGroupItemClick {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ptr_layout)
    PtrClassicFrameLayout ptrLayout;

    /**
     * Tag of the loading dialog fragment, used by showLoading to reuse an existing one.
     */
    private static final String TAG = "GroupActivity";
    private GroupAdapter mAdapter;
    private String staffId;
    private SMPLoadingView fragment;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_no_chat)
    TextView tvNoChat;


    /**
     * GROUP_TYPE carries one of the three type constants below; the same value is compared with
     * each group's chatGroupType and used as the request code for the add screen.
     */
    public static final String GROUP_TYPE = "group_type";
    public static final int FLIGHT_GROUP = 0;
    public static final int USER_GROUP = 1;
    public static final int GROUND_GROUP = 2;
    /**
     * -1 means no type was given; onCreate finishes the activity in that case.
     */
    private int extraGroup = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        // Without an intent or a type there is nothing to filter by, so the activity closes before
        // the list is set up.
        if (Checker.isEmpty(getIntent())) {
            finish();
            return;
        }
        extraGroup = getIntent().getIntExtra(GROUP_TYPE, -1);
        if (extraGroup == -1) {
            finish();
            return;
        }

        initTitle();

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        mAdapter = new GroupAdapter(this);
        mAdapter.setGroupType(extraGroup);
        // The RecyclerView gets the RecyclerAdapterWithHF wrapper, while data changes and
        // notifications still go through mAdapter.
        RecyclerAdapterWithHF adapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        recyclerview.setAdapter(adapterWithHF);

        initPtrLayout();
        // Read once here; initData uses it for every request.
        staffId = UserManager.getInstance().getUser().getStaffId();
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including on return from the add screen; Android delivers
        // onActivityResult before onResume, so this full reload follows the appended joined
        // groups.
        initData();
    }

    private void initPtrLayout() {
        // Load more is disabled, so only pull-to-refresh reloads.
        ptrLayout.setLoadMoreEnable(false);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                // refreshComplete is called right after the request is started, not from the
                // request's callbacks.
                ptrLayout.refreshComplete();
            }
        });
    }

    private void initData() {
        DataManager.getGroupList(this, staffId, new Callback() {
            @Override
            public void onSuccess(Object result) {
                // The dialog is closed first in each outcome, so an empty result still hides it.
                closeLoading();
                if (Checker.isEmpty(result)) return;
                ResponseBean<List<GroupBeanDetail>> responseBean = (ResponseBean<List<GroupBeanDetail>>) result;
                List<GroupBeanDetail> detailList = responseBean.getData();
                if (!Checker.isEmpty(detailList)) {
                    List<GroupBeanDetail> tempList = new ArrayList<>();
                    // Only groups whose type equals extraGroup are kept: with extraGroup 2 and
                    // types [0, 2, 2, 1], the two ground groups remain. The filtered list replaces
                    // the adapter's content.
                    for (GroupBeanDetail beanDetail : detailList) {
                        if (beanDetail.getChatGroupType() == extraGroup) {
                            tempList.add(beanDetail);
                        }
                    }
                    mAdapter.setmGroups(tempList, GroupAdapter.REPLACE_TYPE);
                    mAdapter.notifyDataSetChanged();
                    // tvNoChat is hidden once a non-empty list arrives; nothing here shows it
                    // again.
                    if(!Checker.isEmpty(tempList)){
                        tvNoChat.setVisibility(View.GONE);
                    }
                }else {
                    // No data clears the adapter's existing list so groups from an earlier load
                    // disappear.
                    mAdapter.getmGroups().clear();
                    mAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                closeLoading();
            }

            @Override
            public void onNetworkError(Throwable e) {
                closeLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode equals the extraGroup passed to startActivityForResult, so it tells which
        // screen answered. Ground groups come back as GroundGroupBean and are typed GROUND_GROUP;
        // the search screen returns GroupBean, and each keeps its own type.
        if (!Checker.isEmpty(data)) {
            if(requestCode == GROUND_GROUP){
                ArrayList<GroundGroupBean> groundList = data.getParcelableArrayListExtra("joined_group");
                if(!Checker.isEmpty(groundList)){
                    List<GroupBeanDetail> temp = new ArrayList<>();
                    for(GroundGroupBean bean : groundList){
                        GroupBeanDetail detail = new GroupBeanDetail();
                        detail.setChatGroupId(bean.getChatGroupId());
                        detail.setChatGroupName(bean.getChatGroupName());
                        detail.setChatGroupType(GroupActivity.GROUND_GROUP);
                        temp.add(detail);
                    }
                    // ADD_TYPE instead of REPLACE_TYPE, so the groups already listed stay.
                    mAdapter.setmGroups(temp, GroupAdapter.ADD_TYPE);
                    mAdapter.notifyDataSetChanged();
                    if(!Checker.isEmpty(temp)){
                        tvNoChat.setVisibility(View.GONE);
                    }
                }
            }else {
                ArrayList<GroupBean> groupBeans = data.getParcelableArrayListExtra("joined_group");
                if (!Checker.isEmpty(groupBeans)) {
                    List<GroupBeanDetail> temp = new ArrayList<>();
                    for (GroupBean groupBean : groupBeans) {
                        GroupBeanDetail detail = new GroupBeanDetail();
                        detail.setChatGroupId(groupBean.getChatGroupId());
                        detail.setChatGroupName(groupBean.getChatGroupName());
                        detail.setChatGroupType(groupBean.getChatGroupType());
                        temp.add(detail);
                    }
                    mAdapter.setmGroups(temp, GroupAdapter.ADD_TYPE);
                    mAdapter.notifyDataSetChanged();
                    if(!Checker.isEmpty(temp)){
                        tvNoChat.setVisibility(View.GONE);
                    }
                }
            }


        }

    }

    private void initTitle() {
        if (extraGroup == USER_GROUP) {
            tvTitle.setText(R.string.user_group);
        } else if (extraGroup == GROUND_GROUP) {
            tvTitle.setText(R.string.ground_group);
        } else if (extraGroup == FLIGHT_GROUP) {
            tvTitle.setText(R.string.flight_group);
        }
    }

    @OnClick({R.id.iv_left_back, R.id.iv_add_frequent_contacts})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            case R.id.iv_add_frequent_contacts:
                Intent intent = new Intent();
                // Ground groups use their own screen with no extras; other types go to the search
                // screen with the type. The type also serves as the request code read back in
                // onActivityResult.
                if(extraGroup == GROUND_GROUP){
                    intent.setClass(this, GroundGroupActivity.class);

                }else {
                    intent.setClass(this, SearchGroupActivity.class);
                    intent.putExtra(GROUP_TYPE,extraGroup);
                }
                startActivityForResult(intent, extraGroup);
                break;
        }
    }


    @Override
    public void enterGroupChat(GroupBeanDetail groupBean) {
        // Builds the same group conversation as GroundGroupActivity.enterGroup, but with no
        // joined-status check.
        ConversationBean conversationBean = new ConversationBean();
        conversationBean.setTargetId(groupBean.getChatGroupId());
        conversationBean.setTitle(groupBean.getChatGroupName());
        conversationBean.setcType(Conversation.ConversationType.GROUP);
        Map<String, Object> extra = new HashMap<>();
        extra.put("id" + groupBean.getChatGroupId(), ExtraInfoBean.convert(groupBean));
        conversationBean.setExtraJson(new Gson().toJson(extra));
        int groupType = groupBean.getChatGroupType();
        conversationBean.setGtype(groupType);

        Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
        intent.putExtra("conversationBean", conversationBean);
        startActivity(intent);
    }

    private void showLoading() {
        FragmentManager manager = getSupportFragmentManager();
        // An existing loading fragment under TAG is reused and shown only if not already added, so
        // repeated calls don't add a second copy.
        fragment = (SMPLoadingView) manager.findFragmentByTag(TAG);
        if (Checker.isEmpty(fragment))
            fragment = SMPLoadingView.newInstance();

        FragmentTransaction transaction = manager.beginTransaction();

        if (!fragment.isAdded()) {
            fragment.show(transaction, TAG);
        }
    }

    private void closeLoading() {
        // Dismisses only when showLoading has created or found a fragment.
        if (!Checker.isEmpty(fragment)) {
            fragment.dismiss();
        }
    }

}
