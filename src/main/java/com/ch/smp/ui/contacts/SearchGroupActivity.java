/*
 * Lists the chat groups of one type, taken from the "group_type" intent extra, and lets the user
 * filter them by name, open a group or join one. Each onResume reloads the data. The group search
 * result is emitted through an RxJava Observable, doOnNext starts the joined-group request, and
 * the subscriber fills the unjoined part of the main adapter. Tapping a group with status 0 stores
 * it in currentGroupBean and opens a confirm dialog. positiveClicked then marks the group joined
 * at once and reverts that if the request fails. Groups joined successfully are returned as the
 * activity result when the user leaves by the back arrow or the back key.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;
import com.ch.smp.ui.contacts.adapter.ISearchGroupClick;
import com.ch.smp.ui.contacts.adapter.SearchGroupAdapter;
import com.ch.smp.ui.fragment.conversation.bean.ExtraInfoBean;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.DialogButton;
import com.ch.smp.ui.view.DialogView;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupActivity extends BaseActivity implements ISearchGroupClick, DialogButton {

    /**
     * Used as the fragment tag, so a dialog shown earlier can be found again with
     * findFragmentByTag.
     */
    private String TAG = "SearchGroupActivity.class";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_left_search)
    ImageView ivLeftSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.cancel_inquire)
    ImageView cancelInquire;
    @BindView(R.id.ll_center_search)
    LinearLayout llCenterSearch;
    @BindView(R.id.title)
    RelativeLayout rlTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.search_rcv)
    RecyclerView searchRcv;
    @BindView(R.id.schv)
    SearchContentHeaderView schv;
    /**
     * mAdapter backs the full list in recyclerview. Its getGroups() is also the list that the name
     * filter searches.
     */
    private SearchGroupAdapter mAdapter;
    /**
     * Holds only the filtered matches shown in searchRcv while the search text is not empty.
     */
    private SearchGroupAdapter searchAdapter;
    private SMPLoadingView fragment;
    /**
     * Group type from the intent. The value -1 means the extra was missing, and onCreate then
     * finishes the activity. The type is also sent to the server as text and is used to keep only
     * the joined groups of this type.
     */
    private int extraGroup = -1;
    /**
     * The group waiting for confirmation in the join dialog. enterGroup sets it, and
     * positiveClicked and its callbacks read it.
     */
    private GroupBean currentGroupBean;
    /**
     * Result extra key under which the joined groups are returned to the caller.
     */
    public static final String JOINED_GROUP = "joined_group";
    /**
     * Groups whose join request succeeded during this session. The list is sent back even when it
     * is empty.
     */
    private ArrayList<GroupBean> joinedGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group);
        ButterKnife.bind(this);
        // Without an intent or a valid group type there is nothing to list, so the activity closes
        // before any view is filled.
        if (Checker.isEmpty(getIntent())) {
            finish();
        } else {
            extraGroup = getIntent().getIntExtra("group_type", -1);
            if (extraGroup == -1) {
                finish();
            } else {
                initTwoRcv();// 初始化rcv 和 adapter
                // Created here because handlerReturnData always puts this list into the result.
                joinedGroup = new ArrayList<>();
                initView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user returns to
        // this screen, for example from a conversation.
        getGroups();
    }

    private void initTwoRcv() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        mAdapter = new SearchGroupAdapter(this);
        mAdapter.setGroupType(extraGroup);
        recyclerview.setAdapter(mAdapter);

        // Search results get a second list with its own adapter, so filtering never changes the
        // data held in mAdapter.
        LinearLayoutManager searchManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        searchRcv.setLayoutManager(searchManager);
        searchAdapter = new SearchGroupAdapter(this);
        searchAdapter.setGroupType(extraGroup);
        searchRcv.setAdapter(searchAdapter);
    }

    private void initView() {
        // Type 0 gets its own title. Every other type, including unknown values, falls back to the
        // user-group title.
        switch (extraGroup) {
            case 0:
                tvTitle.setText(R.string.flight_group);
                break;
            default:
                tvTitle.setText(R.string.user_group);
                break;
        }

        schv.setTitleView(rlTitle);
        // Called with the current search text. Empty text switches back to the full list. Other
        // text shows searchRcv with the groups whose name contains the text as a case-sensitive
        // substring, e.g. "Ops" matches "Night Ops" but not "ops team".
        schv.setListener((content)->{
            if (Checker.isEmpty(content)){
                searchRcv.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
            } else {
                searchRcv.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                List<GroupBeanDetail> tempGroups = mAdapter.getGroups();
                // When the full list is empty, the search adapter is not updated and keeps its
                // earlier rows.
                if (!Checker.isEmpty(tempGroups)){
                    List<GroupBeanDetail> searchData = new ArrayList<>();
                    for ( GroupBeanDetail bean : tempGroups){
                        if (bean.getChatGroupName().contains(content)){
                            searchData.add(bean);
                        }
                    }
                    searchAdapter.setGroups(searchData);
                    searchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick({R.id.iv_left_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                // The result must be set before finish(), or the caller would not receive the
                // joined groups.
                handlerReturnData();
                finish();
                break;
        }
    }

    private void getGroups() {
        // The search box text is sent as the name filter, so a reload after typing narrows the
        // server result.
        String likeName = etSearch.getText().toString().trim();
        String staffId = UserManager.getInstance().getUser().getStaffId();

        // Each getGroup callback emits one item so that the chain below still runs. On success it
        // emits the response, on onFail the failure wrapper, and on a network error an empty
        // ResponseBean.
        Observable.create((e) -> DataManager.getGroup(this, staffId, likeName, extraGroup + "", new Callback() {
            @Override
            public void onSuccess(Object o) {

                e.onNext(o);
            }

            // 加载失败:提示,已加入的群照样加载
            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                Toast.makeText(SearchGroupActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT).show();
                e.onNext(wrapper);
            }

            @Override
            public void onNetworkError(Throwable o) {
                Toast.makeText(SearchGroupActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT).show();
                e.onNext(new ResponseBean<>());
            }
        })).doOnNext((v) ->
                DataManager.getGroupList(this, staffId, new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Runs for every emitted item before the subscriber sees it. It fetches
                        // this staff member's group list and keeps only the groups whose chat
                        // group type equals extraGroup.
                        if (!Checker.isEmpty(o)) {
                            ResponseBean<List<GroupBeanDetail>> responseBean = (ResponseBean<List<GroupBeanDetail>>) o;
                            List<GroupBeanDetail> unJoined = responseBean.getData();
                            if (!Checker.isEmpty(unJoined)) {
                                List<GroupBeanDetail> tempList = new ArrayList<>();
                                for (GroupBeanDetail beanDetail : unJoined) {
                                    // For example, with extraGroup 0 a group of type 1 is dropped.
                                    if (beanDetail.getChatGroupType() == extraGroup) {
                                        tempList.add(beanDetail);
                                    }
                                }
                                // The filtered list becomes the adapter's joined groups. If the
                                // response or its data is empty, the joined rows from earlier stay
                                // in place.
                                mAdapter.setJoinedGroups(tempList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(BaseResponseWrapper wrapper) {
                        // A failed request only dismisses the loading view when one exists. The
                        // rows from earlier loads remain.
                        closeLoading();
                    }

                    @Override
                    public void onNetworkError(Throwable o) {
                        closeLoading();
                    }
                })

        ).subscribe((o) -> {
            // Handles the item emitted by getGroup. The adapter list is cleared before the data
            // check, so a response with no data leaves the list empty.
            if (!Checker.isEmpty(o)) {
                mAdapter.getGroups().clear();
                ResponseBean<List<GroupBeanDetail>> responseBean = (ResponseBean<List<GroupBeanDetail>>) o;
                List<GroupBeanDetail> groupBeans = responseBean.getData();
                if (!Checker.isEmpty(groupBeans)) {

                    // The server search result fills the unjoined part of the adapter.
                    mAdapter.setUnJoinedGroups(groupBeans);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void enterGroup(final GroupBean groupBean, int joinedStatus) {
        // Without a connection no dialog or conversation opens, and the toast is the only
        // feedback.
        if (Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED)) {
            Toast.makeText(this, R.string.check_network_setting, Toast.LENGTH_SHORT).show();
            return;
        }

        // Status 0 leads to the join dialog instead of the chat. The group is kept for
        // positiveClicked.
        if (0 == joinedStatus) {
            currentGroupBean = groupBean;
            showCustomDialog(groupBean);
            return;
        }

        ConversationBean conversationBean = new ConversationBean();
        conversationBean.setTargetId(groupBean.getChatGroupId());
        conversationBean.setTitle(groupBean.getChatGroupName());
        conversationBean.setcType(Conversation.ConversationType.GROUP);

        // The extra map is keyed by "id" plus the group id, e.g. group id 42 gives the key "id42".
        // It travels as JSON inside the ConversationBean.
        Map<String, Object> extra = new HashMap();
        extra.put("id" + groupBean.getChatGroupId(), ExtraInfoBean.convert(groupBean));
        conversationBean.setExtraJson(new Gson().toJson(extra));
        int groupType = groupBean.getChatGroupType();
        conversationBean.setGtype(groupType);
        Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
        intent.putExtra("conversationBean", conversationBean);
        startActivity(intent);
    }

    @Override
    public void enterGroundGroup(GroundGroupBean bean) {

    }

    private void showCustomDialog(GroupBean groupBean) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A dialog still attached under the same tag is removed in the same transaction, so a
        // second tap does not stack a second dialog.
        Fragment prev = fm.findFragmentByTag(TAG);
        if (!Checker.isEmpty(prev)) {
            ft.remove(prev);
        }

        DialogView newFragment = DialogView.newInstance(groupBean.getChatGroupName(), getResources().getString(R.string.sure_to_join_group), "");
        // show() adds the dialog to the transaction and commits it.
        newFragment.show(ft, TAG);
    }

    @Override
    public void positiveClicked() {
        ((GroupBeanDetail) (currentGroupBean)).setJoinedStatus(true);
        // The row is marked joined before the server answers, which requires currentGroupBean to
        // be a GroupBeanDetail for the cast. Both adapters are refreshed because the item can
        // appear in the full list and in the search results.
        mAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        //更新网络
        String staffId = UserManager.getInstance().getUser().getStaffId();
        // Sends the group's name and id. The callbacks read currentGroupBean when they run.
        DataManager.joinGroup(SearchGroupActivity.this, staffId, currentGroupBean.getChatGroupName(), currentGroupBean.getChatGroupId(), new Callback() {
            @Override
            public void onSuccess(Object o) {
                // Only confirmed joins are added, so the result never holds a group whose request
                // failed.
                joinedGroup.add(currentGroupBean);
            }

            // 未能加入:取消已加入的标记
            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                ((GroupBeanDetail) (currentGroupBean)).setJoinedStatus(false);
                // Both lists are redrawn so the row returns to its unjoined look in either view.
                mAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError(Throwable o) {
                ((GroupBeanDetail) (currentGroupBean)).setJoinedStatus(false);
                mAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives it.
        handlerReturnData();
        super.onBackPressed();
    }

    private void handlerReturnData() {

        Intent data = new Intent();
        // Returned with RESULT_OK even when nothing was joined, so callers should check the list
        // size.
        data.putParcelableArrayListExtra(JOINED_GROUP, joinedGroup);
        setResult(RESULT_OK, data);
    }

    /**
     * Reuses a loading view already registered under TAG, or creates one. It is shown only if not
     * yet added, so repeated calls add no duplicates.
     */
    private void showLoading() {
        FragmentManager fm = getSupportFragmentManager();
        fragment = (SMPLoadingView) fm.findFragmentByTag(TAG);
        if (Checker.isEmpty(fragment)) {
            fragment = SMPLoadingView.newInstance();
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            fragment.show(transaction, TAG);
        }
    }

    /**
     * Does nothing when no loading view has been created.
     */
    private void closeLoading() {
        if (!Checker.isEmpty(fragment)) {
            fragment.dismiss();
        }
    }
}
