/*
 * Lists ground chat groups for a chosen base, lets the user search them by name, join groups not
 * yet joined and open joined ones as group conversations. initData fetches the unjoined groups
 * and, for each emission, also requests the joined groups; both results feed allGroup, the
 * unfiltered list that the search listener filters into the adapter. Picking a base in the base
 * screen reloads both lists with that base's code, and an empty code means all bases. A join is
 * confirmed through a dialog, marked on the bean before the request and undone on failure;
 * successful joins collect in joinedGroup, which is handed back as the activity result on leaving.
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
import com.ch.smp.datamodule.bean.AirportBaseBean;
import com.ch.smp.datamodule.bean.GroundGroupBean;
import com.ch.smp.datamodule.bean.GroupBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;
import com.ch.smp.ui.contacts.adapter.GroundGroupAdapter;
import com.ch.smp.ui.contacts.adapter.ISearchGroupClick;
import com.ch.smp.ui.fragment.conversation.bean.ExtraInfoBean;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.DialogButton;
import com.ch.smp.ui.view.DialogView;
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

/**
 * 地面群
 */

public class GroundGroupActivity extends com.ch.smp.ui.activity.BaseActivity implements ISearchGroupClick,DialogButton{

    /**
     * Also used as the fragment tag of the join confirmation dialog, so showCustomDialog can find
     * and remove an earlier one.
     */
    private static final String TAG = GroundGroupActivity.class.getSimpleName();
    @BindView(R.id.iv_left_search)
    ImageView ivLeftSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.cancel_inquire)
    ImageView cancelInquire;
    @BindView(R.id.ll_center_search)
    LinearLayout llCenterSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.tv_base)
    TextView tvBase;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.schv)
    SearchContentHeaderView schv;
    @BindView(R.id.search_rcv)
    RecyclerView searchRcv;
    private GroundGroupAdapter mAdapter;
    /**
     * Unfiltered union of unjoined and joined groups for the current base; the search listener
     * filters from this list, not from the adapter's.
     */
    private List<GroundGroupBean> allGroup = new ArrayList<>();
    /**
     * Request code for the base picker; onActivityResult acts only when this code comes back with
     * RESULT_OK.
     */
    private static final int TO_BASE = 0x0001;
    /**
     * Groups joined successfully during this visit; passed back under "joined_group" so
     * GroupActivity can append them to its list.
     */
    private ArrayList<GroundGroupBean> joinedGroup = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_group);
        ButterKnife.bind(this);
        mAdapter = new GroundGroupAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(mAdapter);
        // An empty code loads the groups of all bases, matching the "all base" label used when the
        // picker returns no airport.
        initData("");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        schv.setTitleView(title);
        // Empty or null text restores a copy of allGroup rather than allGroup itself. Otherwise
        // matching is a case-sensitive substring test on the group name: "A1" matches "A1-Ops" but
        // "a1" does not.
        schv.setListener(content ->{
            List<GroundGroupBean>tempList = new ArrayList<>();
            if(Checker.isEmpty(content)){
                mAdapter.setGroups(new ArrayList<>(allGroup));
                mAdapter.notifyDataSetChanged();
            }else {
                for(GroundGroupBean bean : allGroup){
                    if(bean.getChatGroupName().contains(content)){
                        tempList.add(bean);
                    }
                }
                mAdapter.setGroups(tempList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData(String fCode) {
        // Cleared first so groups of the previous base don't linger after the base changes.
        allGroup.clear();
        // Each outcome of the first request emits once, so doOnNext and the subscriber still run
        // on failure: a failed call emits its wrapper and a network error emits an empty
        // ResponseBean, so the joined groups are requested either way.
        Observable.create(emitter -> {
            DataManager.getGroundGroup(this,fCode, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    emitter.onNext(result);
                }

                // 加载失败:提示,已加入的群照样加载
                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    Toast.makeText(GroundGroupActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT).show();
                    emitter.onNext(wrapper);
                }

                @Override
                public void onNetworkError(Throwable e) {
                    Toast.makeText(GroundGroupActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT).show();
                    emitter.onNext(new ResponseBean<>());
                }
            });

        }).doOnNext(response -> {
            // doOnNext runs before the subscriber for the same emission, so this joined-groups
            // request is started before the unjoined list is applied. Its own callback appends to
            // allGroup and marks the joined groups in the adapter; failures of this request are
            // ignored.
            DataManager.getEnterGroundGroup(this, fCode, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    ResponseBean<List<GroundGroupBean>>bean = (ResponseBean<List<GroundGroupBean>>) result;
                    // An empty response or empty data leaves the list untouched.
                    if(Checker.isEmpty(bean) || Checker.isEmpty(bean.getData()))return;

                    allGroup.addAll(bean.getData());
                    mAdapter.setEnterGroups(bean.getData());
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {

                }

                @Override
                public void onNetworkError(Throwable e) {

                }
            });
        }).subscribe(response -> {
            // Empty data stops here, which is also where the empty ResponseBean from a network
            // error ends. Otherwise allGroup and the adapter's list are reset and the unjoined
            // groups are put at the front of allGroup.
            ResponseBean<List<GroundGroupBean>>bean = (ResponseBean<List<GroundGroupBean>>) response;
            if(Checker.isEmpty(bean) || Checker.isEmpty(bean.getData()))return;
            allGroup.clear();
            mAdapter.getGroups().clear();
            allGroup.addAll(0,bean.getData());
            mAdapter.setUnJoinedGroups(bean.getData());
            mAdapter.notifyDataSetChanged();
        });
    }

    @OnClick({R.id.iv_left_back, R.id.tv_base})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                handlerReturnData();
                finish();
                break;
            case R.id.tv_base:
                // The unqualified BaseActivity is the base picker, not the superclass; it returns
                // the chosen airport under the "airport" extra.
                Intent intent = new Intent(GroundGroupActivity.this,BaseActivity.class);
                startActivityForResult(intent,TO_BASE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the list has items it is cleared and the search text emptied before the reload. A
        // selected airport shows its name and reloads with its code; no airport shows the "all
        // base" label and reloads with an empty code.
        if(requestCode == TO_BASE && resultCode == RESULT_OK){
            AirportBaseBean baseBean = data.getParcelableExtra("airport");
            if(!Checker.isEmpty(mAdapter.getGroups())){
                mAdapter.getGroups().clear();
                etSearch.setText("");
            }
            if(!Checker.isEmpty(baseBean)){
                tvBase.setText(baseBean.getAirportName());
                initData(baseBean.getFcode());
            }else {
                tvBase.setText(R.string.all_base);
                initData("");
            }

        }
    }

    @Override
    public void enterGroup(GroupBean groupBean, int joinedStatus) {
        // Only status 1 opens a chat; other statuses do nothing here. The extra JSON keys the
        // converted group under "id" plus its group id, so group id "G7" gives the key "idG7".
        if (joinedStatus == 1) {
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
    }

    @Override
    public void enterGroundGroup(GroundGroupBean bean) {
        // Joining needs the network, so the dialog is shown only when connected; the tapped bean
        // is kept in currentGroupBean for positiveClicked.
        boolean noNetwork = Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED);
        if(noNetwork){
            Toast.makeText(this,R.string.check_network_setting,Toast.LENGTH_SHORT).show();
        }else {
            currentGroupBean = bean;
            showCustomDialog(currentGroupBean);
        }
    }

    private void showCustomDialog(GroundGroupBean groupBean) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(TAG);
        // A dialog still present under TAG is removed in the same transaction that shows the new
        // one, so two confirmations never stack.
        if(!Checker.isEmpty(fragment)){
            transaction.remove(fragment);
        }
        String title = groupBean.getChatGroupName();
        String content = getResources().getString(R.string.sure_to_join_group);
        DialogView dialogView = DialogView.newInstance(title,content,"");
        dialogView.show(transaction,TAG);
    }

    /**
     * Set by enterGroundGroup before the dialog is shown; positiveClicked and its callbacks read
     * it, so it must be non-null when the dialog is confirmed.
     */
    private GroundGroupBean currentGroupBean;

    @Override
    public void positiveClicked() {
        // Marked joined before the request so the list updates at once; onFail and onNetworkError
        // revert the flag, and only onSuccess adds the group to the returned list.
        currentGroupBean.setJoined(true);
        mAdapter.notifyDataSetChanged();
        String staffId = UserManager.getInstance().getUser().getStaffId();
        DataManager.joinGroup(this, staffId, currentGroupBean.getChatGroupName(), currentGroupBean.getChatGroupId(), new Callback() {
            @Override
            public void onSuccess(Object result) {
                joinedGroup.add(currentGroupBean);
            }

            // 未能加入:取消已加入的标记
            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                currentGroupBean.setJoined(false);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNetworkError(Throwable e) {
                currentGroupBean.setJoined(false);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the joined groups; the back arrow does the same.
        handlerReturnData();
        super.onBackPressed();
    }

    private void handlerReturnData(){
        Intent data = new Intent();
        // Always RESULT_OK, even when joinedGroup is empty.
        data.putParcelableArrayListExtra("joined_group",joinedGroup);
        setResult(RESULT_OK,data);
    }

}
