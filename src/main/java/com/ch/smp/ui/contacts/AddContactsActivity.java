/*
 * Lets the user pick contacts from a department tree and optional local staff list, then routes
 * the selection to a group, a discussion or a new conversation, depending on the launching
 * intent's extras. The shared list Global.globalSelected carries the selection across lifecycle
 * calls: it is cleared on create and destroy, filled in onPause and copied back into the adapter
 * in onResume. Search, drill-down and confirm screens receive the same routing extras, and the
 * confirm screen returns deleted items via onActivityResult. An RxBus "add_staffinfo" event can
 * close this screen.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.activities.AddContactsSearchActivity;
import com.ch.smp.ui.contacts.adapter.AddContactsAdapter;
import com.ch.smp.ui.contacts.adapter.IAddContactsItemClick;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.Global;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back through IAddContactsItemClick: itemClick after a selection toggles,
 * showStaffInfo when a row should be opened.
 */
public class AddContactsActivity extends BaseActivity implements IAddContactsItemClick {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private AddContactsAdapter mAdapter;
    /**
     * Read from "ADD_CONTACTS_FLAG" and only forwarded unchanged to the search, confirm,
     * sub-department and sure-button paths.
     */
    private boolean flag;

    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    /*区分了多种不同的启动本activity的操作*/
    public static final String ENTER_TYPE = "enter_type";
    /**
     * ENTER_TYPE values; when the extra is missing, -1 is read and onCreate finishes the screen.
     */
    public static final int CONTACTS_ENTER = 1;
    /**
     * Request code for the confirm screen; onActivityResult only acts on results carrying this
     * code.
     */
    private static final int TO_SURE_CODE = 100;
    public static final int GROUP_ENTER = 2;
    private int enterExtra;
    private String groupTargetId;
    private Disposable disposable;
    /**
     * True between onResume and onPause; the RxBus consumer reads it to decide whether to close.
     */
    private boolean isFront;
    private String groupTargetName;
    private String addGroupMemberTargetId;
    /**
     * String list from the "try" extra; used as the adapter's ignore list and forwarded as-is to
     * child screens.
     */
    private List<String> mStaffInfos;
    private boolean webFlag;
    private String mDiscussionTargetId;
    public static final String FROM_WEB = "from web";
    public static final String FROM_WEB_DATA = "from web data";


//    创建展示本activity的页面上的标题，该标题被用来区分 本activity被不同的界面启动的时候产生的效果“如发起聊天”
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ll_bottom_sure)
    LinearLayout llBottomSure;

    /**
     * Staff passed in under FROM_WEB_DATA; handed to the adapter and forwarded only when webFlag
     * is set.
     */
    private List<StaffInfo> webStaffinfos;
    private int titleType;
    public static final int TITLE_CHAT = 555;
    public static final String TITLE_TYPE = "title_type";


    public static final String IS_ADD_CONVERSATION = "IS_ADD_CONVERSATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts);
        // Clearing before anything is bound makes each new instance start with an empty selection.
        Global.globalSelected.clear(); // 清空当前储存
        ButterKnife.bind(this);

        //        展示本界面，首先判断启动本界面的intent是否为空
        Intent intent = getIntent();
        // Returning right after finish() keeps the later extras reads and view setup from running.
        if (Checker.isEmpty(intent)) {
//            若该intent为null的话，则结束本界面
            finish();
            return;
        }
        /*1)获取本界面能够正常启动的标记信息*/
        flag = getIntent().getBooleanExtra("ADD_CONTACTS_FLAG", false);
        enterExtra = intent.getIntExtra(ENTER_TYPE, -1);
        groupTargetId = intent.getStringExtra("GROUP_TARGET_ID");
        groupTargetName = intent.getStringExtra("GROUP_TARGET_NAME");
        addGroupMemberTargetId = intent.getStringExtra("ADD_GROUP_MEMBER_TARGET");
        mDiscussionTargetId = intent.getStringExtra("DISCUSSION_TARGET_ID");
        mStaffInfos = getIntent().getStringArrayListExtra("try");
        webFlag = getIntent().getBooleanExtra(FROM_WEB, false);
        webStaffinfos = getIntent().getParcelableArrayListExtra(FROM_WEB_DATA);
        titleType = getIntent().getIntExtra(TITLE_TYPE, -1);

        // Nothing has been bound to the adapter yet, so an unknown entry type exits before
        // initView creates it.
        if (enterExtra == -1) {
//            若被启动对情况在上面都没有被考虑，无法展示结果对情况下，在此结束掉本activity
            this.finish();
            return;
        }
//        2）根据各个通道传递过来的信息，实现对应的功能
        initView();
        // Must follow initView, which is where mAdapter is created; calling it earlier would hit a
        // null adapter.
        mAdapter.setEnterType(enterExtra);
        initData();

//        RxBus对象的注册：不在前台或来自web时收到事件则结束本界面
        Observable<Object> observable = RxBus.getInstance().register("add_staffinfo");
        // Kept so onDestroy can unregister this subscription from the same "add_staffinfo" key.
        disposable = observable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The only case that keeps the screen open is being in front and not from web; a
                // background instance, or any web-launched one, finishes on the event.
                if (isFront) {
                    if (!webFlag) {
                        return;
                    }
                }
                AddContactsActivity.this.finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the confirm screen with non-empty data is processed; other
        // results fall through to the superclass.
        if (requestCode == TO_SURE_CODE && resultCode == RESULT_OK && !Checker.isEmpty(data)) {
            ArrayList<StaffInfo> staffDatas = data.getParcelableArrayListExtra("DELETE_STAFF_DATA");
            if (!Checker.isEmpty(staffDatas)) {
                // Removal matches by StaffInfo.equals, so items the confirm screen deleted
                // disappear from the adapter's selection and from the shared list onResume
                // restores it from, before the list redraws.
                mAdapter.getSelectedList().removeAll(staffDatas);
                Global.globalSelected.removeAll(staffDatas);
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;

//        2)当本页面被重新启动的时候，应当保证记录的内容的保持，所以应当保证原始内容的回复保持
//        1.将存放在Global的选中列表的内容重新返回给局部变量tempList
        List<StaffInfo> tempList = new ArrayList<>(Global.globalSelected);
//        2.将返回的结果对象在保存到本界面的对象管理中
        mAdapter.setSelectedList(tempList);
//        3)设置选中对象的和其相应的标题信息
        String sum = "";
        // Example: with 3 items selected, the sum reads "3" followed by the R.string.person text,
        // and the highlight colour and selected button background are used; an empty selection
        // shows "0" and the normal style.
        if (!Checker.isEmpty(mAdapter.getSelectedList())) {
            sum = sum + mAdapter.getSelectedList().size() + StringUtils.getStringFromResouce(R.string.person);
            tvSum.setText(sum);
            tvSum.setTextColor(Color.parseColor("#316cb6"));
            tvSelected.setTextColor(Color.parseColor("#316cb6"));
            tvSure.setBackgroundResource(R.drawable.shape_btn_selected_contacts);
        } else {
            sum = "0" + StringUtils.getStringFromResouce(R.string.person);
            tvSum.setText(sum);
            tvSum.setTextColor(Color.parseColor("#AA000000"));
            tvSelected.setTextColor(Color.parseColor("#AA000000"));
            tvSure.setBackgroundResource(R.drawable.shape_btn_normal_contacts);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        // Stores the current selection so onResume can restore it after returning from another
        // screen.
        Global.globalSelected.addAll(mAdapter.getSelectedList());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the consumer from calling finish() on a destroyed activity.
        RxBus.getInstance().unregister("add_staffinfo", disposable);
        // Empties the shared selection so the next launch does not inherit it.
        Global.globalSelected.clear();
    }

    private void initView() {
        // Starts the counter at zero before any selection is restored in onResume.
        String sum = "0" + StringUtils.getStringFromResouce(R.string.person);
        tvSum.setText(sum);

        // Only TITLE_CHAT changes the title; any other title type keeps the layout's default text.
        if (TITLE_CHAT == titleType) {
//            若启动本界面的时候传递过来的是TITLE_CHAT类型的标签，则将标题改为发起聊天
            tvTitle.setText(R.string.start_chat);
        }

//        初始化本界面的基本部分，此时，主要是建立本界面的适配器的的对应界面和对象，以及本界面的布局模式的对象化
        mAdapter = new AddContactsAdapter(this);
        // These entries are given to the adapter as its ignore list.
        if (!Checker.isEmpty(mStaffInfos)) {
            mAdapter.setIgnoreStaffList(mStaffInfos);
        }
        if (!Checker.isEmpty(webStaffinfos)) {
            mAdapter.setWebStaffinfos(webStaffinfos);
        }

        // Vertical, non-reversed list; the adapter is attached before the layout manager here.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setLayoutManager(manager);
    }

    private void initData() {
        // Example: with ENTER_TYPE 2 (GROUP_ENTER) the local staff are loaded; with 1
        // (CONTACTS_ENTER) only departments are shown.
        if (enterExtra != CONTACTS_ENTER) {
//            当前启动本界面的activity不是CONTACTS_ENTER类型对象的时候，将存储在本地的员工信息查询出来为存储在mAdapter对象中
            List<StaffInfo> staffInfos = LocalStaffInfoHelper.queryLocalData();
            if (!Checker.isEmpty(staffInfos)) {
                mAdapter.setDataList(staffInfos);
            }
        }
//        不管是否为Contact类型的启动对象，都将根部门下的部门信息呈现出来
        List<DepartmentInfo> departmentInfos = DepartmentInfoHelper.queryData(DepartmentInfoHelper.DEFAULT_DEPTID);
        if (!Checker.isEmpty(departmentInfos)) {
            mAdapter.setDataList(departmentInfos);
        }

//      完成数据的加载， 将这些数据反映在界面上
        mAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.iv_left_back, R.id.rl_search, R.id.tv_sum, R.id.tv_selected, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {

//            关闭本界面，结束本activity，返回上一层
            case R.id.iv_left_back:
                finish();
                break;

//            展示被搜索状态下的页面（AddContactsSearchActivity,用户的搜索状态页面）
//            1)首先，将存放在本页面缓存的信息传过去
            case R.id.rl_search:
                Intent intent = new Intent(this, AddContactsSearchActivity.class);
                intent.putExtra("ADD_CONTACTS_FLAG", flag);

//                传递群ID和群名称
                if (!Checker.isEmpty(groupTargetId)) {
                    intent.putExtra("GROUP_TARGET_ID", groupTargetId);
                    intent.putExtra("GROUP_TARGET_NAME", groupTargetName);
                } else {
                    if (Checker.isEmpty(groupTargetId) && !Checker.isEmpty(mDiscussionTargetId)) {
                        intent.putExtra("DISCUSSION_TARGET_ID", mDiscussionTargetId);

                    } else {
                        intent.putExtra(IS_ADD_CONVERSATION, true);
                        intent.putExtra("ADD_GROUP_MEMBER_TARGET", addGroupMemberTargetId);
                    }
                }
                if (webFlag) {
                    intent.putExtra(FROM_WEB, webFlag);
                    intent.putParcelableArrayListExtra(FROM_WEB_DATA, (ArrayList<? extends Parcelable>) webStaffinfos);
                }
                // Forwarded even when empty, so the search screen sees the same ignore list.
                intent.putStringArrayListExtra("try", (ArrayList<String>) mStaffInfos);
                intent.putExtra(TITLE_TYPE, titleType);
//                2)启动本界面
                startActivity(intent);
                break;

//            查看已选中的联系人
            case R.id.tv_sum:
            case R.id.tv_selected:
//                没有选择任何联系人时进行提醒
                if (Checker.isEmpty(mAdapter.getSelectedList())) {
                    Toast.makeText(this, R.string.must_need_one_contacts, Toast.LENGTH_SHORT).show();
                } else {
//                    2）已有选中的联系人时，展示对应的界面（AddContactsSureActivity，选择确认）
                    intent = new Intent(this, AddContactsSureActivity.class);
                    // The selected list is passed as a Parcelable ArrayList under "enter_data";
                    // the confirm screen may send deletions back under "DELETE_STAFF_DATA".
                    intent.putParcelableArrayListExtra("enter_data", (ArrayList<? extends Parcelable>) mAdapter.getSelectedList());
                    if (!Checker.isEmpty(groupTargetId)) {
                        intent.putExtra("GROUP_TARGET_ID", groupTargetId);
                        intent.putExtra("GROUP_TARGET_NAME", groupTargetName);
                    } else {
                        if (Checker.isEmpty(groupTargetId) && !Checker.isEmpty(mDiscussionTargetId)) {
                            intent.putExtra("DISCUSSION_TARGET_ID", mDiscussionTargetId);
                        } else {
                            intent.putExtra(IS_ADD_CONVERSATION, true);
                            intent.putExtra("ADD_GROUP_MEMBER_TARGET", addGroupMemberTargetId);
                        }
                    }
                    // Unlike the search path, only the flag is forwarded here, not the web staff
                    // list.
                    if (webFlag) {
                        intent.putExtra(FROM_WEB, webFlag);
                    }
                    intent.putExtra("ADD_CONTACTS_FLAG", flag);
//                    3）启动本界面，打开相应的页面界面
                    startActivityForResult(intent, TO_SURE_CODE);
                }
                break;
            case R.id.tv_sure:
                List<StaffInfo> selected = mAdapter.getSelectedList();
                // Stays true only when both the group id and the discussion id are empty.
                boolean isAddConversation = true;
                if (!Checker.isEmpty(groupTargetId)) {
                    isAddConversation = false;
                } else {
                    if (Checker.isEmpty(groupTargetId) && !Checker.isEmpty(mDiscussionTargetId)) {
                        isAddConversation = false;
                    }
                }
                // Hands the current selection and all routing values to addContactsSureButton in
                // one call.
                addContactsSureButton(selected, flag, groupTargetId, groupTargetName,
                        isAddConversation, addGroupMemberTargetId, mDiscussionTargetId, webFlag);
                break;
        }
    }

//    当自定义的adapter中的数据选中状态切换之后，需要从Global.globalSelected中将其中的数据移除，并更新界面
    @Override
    public void itemClick(Object obj) {
        // contains() guards remove(); an object not in the shared list leaves it unchanged.
        if (Global.globalSelected.contains(obj)) {
            Global.globalSelected.remove(obj);
        }
        String sum = "";
        // Same counter update as onResume, driven by the adapter's current selection.
        if (!Checker.isEmpty(mAdapter.getSelectedList())) {
            sum = sum + mAdapter.getSelectedList().size() + StringUtils.getStringFromResouce(R.string.person);
            tvSum.setText(sum);
            tvSum.setTextColor(Color.parseColor("#316cb6"));
            tvSelected.setTextColor(Color.parseColor("#316cb6"));
            tvSure.setBackgroundResource(R.drawable.shape_btn_selected_contacts);
        } else {
            sum = "0" + StringUtils.getStringFromResouce(R.string.person);
            tvSum.setText(sum);
            tvSum.setTextColor(Color.parseColor("#AA000000"));
            tvSelected.setTextColor(Color.parseColor("#AA000000"));
            tvSure.setBackgroundResource(R.drawable.shape_btn_normal_contacts);
        }
    }

//    转发到自定义的AddContactAdapter的接口函数中，实现指定的操作
//    功能：1)跳转到指定部门或者个人信息的界面上

    @Override
    public void showStaffInfo(Object obj) {
        // A DepartmentInfo opens the sub-department screen with all routing extras; a StaffInfo
        // opens that person's details; any other object is ignored.
        if (obj instanceof DepartmentInfo) {
            /*1)跳转到指定部门的信息界面上*/
            DepartmentInfo departmentInfo = (DepartmentInfo) obj;
            Intent intent = new Intent(this, ContactsSubActivity.class);
            intent.putExtra("department_information", departmentInfo);
            // The entry type is sent under "add_contacts" rather than ENTER_TYPE.
            intent.putExtra("add_contacts", enterExtra);
            if (!Checker.isEmpty(groupTargetId)) {
                intent.putExtra("GROUP_TARGET_ID", groupTargetId);
                intent.putExtra("GROUP_TARGET_NAME", groupTargetName);
            } else {
                if (Checker.isEmpty(groupTargetId) && !Checker.isEmpty(mDiscussionTargetId)) {
                    intent.putExtra("DISCUSSION_TARGET_ID", mDiscussionTargetId);
                } else {
                    intent.putExtra(IS_ADD_CONVERSATION, true);
                    intent.putExtra("ADD_GROUP_MEMBER_TARGET", addGroupMemberTargetId);
                }
            }
            if (webFlag) {
                intent.putExtra(FROM_WEB, webFlag);
                intent.putParcelableArrayListExtra(FROM_WEB_DATA, (ArrayList<? extends Parcelable>) webStaffinfos);
            }
            intent.putStringArrayListExtra("try", (ArrayList<String>) mStaffInfos);
            intent.putExtra("ADD_CONTACTS_FLAG", flag);
            intent.putExtra(TITLE_TYPE, titleType);
            startActivity(intent);
        } else if (obj instanceof StaffInfo) {
            /*2)跳转到指定对个人信息界面上*/
            StaffInfo staffInfo = (StaffInfo) obj;
            Intent intent = new Intent(this, StaffInfoActivity.class);
            // Only the staff object is sent; no routing extras are needed for the details screen.
            intent.putExtra("staff_info", staffInfo);
            startActivity(intent);
        }
    }
}
