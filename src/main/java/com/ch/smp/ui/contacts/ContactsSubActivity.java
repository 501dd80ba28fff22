/*
 * Second-level contacts screen opened with one department; it shows that department's staff and
 * child departments and lets department rows expand in place. onCreate reads the department from
 * the intent and finishes when it is absent. It then starts a background read of staff into
 * allStaffInfos for the search header and calls initView, which creates the adapter and runs
 * initData twice: once for direct staff, once for child departments. Tapping a department row
 * calls showStaffInfo. That method puts the department's staff and children right after it in the
 * adapter list, or toggles a placeholder row when it has neither.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;
import com.ch.smp.ui.contacts.adapter.ContactsSubAdapter;
import com.ch.smp.ui.contacts.adapter.IAddContactsItemClick;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录二级界面 （点击部门一级界面进去）
 */

public class ContactsSubActivity extends BaseActivity implements IAddContactsItemClick {

    public static final int GOTO_SURE_ACTIVITY = 333;
    /**
     * Intent extra key for the parcelable DepartmentInfo this screen needs; ContactsActivity sets
     * it when a department is tapped.
     */
    public static final String DEPARTMENT_INFORMATION = "department_information";
    public static final String ADD_CONTACTS = "add_contacts";

    private DepartmentInfo mDepartmentInfo;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.ll_bottom_sure) LinearLayout llBottomSure;
    @BindView(R.id.tv_selected) TextView tvSelected;
    @BindView(R.id.tv_sure) TextView tvSure;
    private ContactsSubAdapter mSubAdapter;
    //部门信息
    private List<DepartmentInfo> departmentInfos;
    //人员信息
    private List<StaffInfo> staffInfos;
    //点击的部门的人员信息展开后的所有的人数据
    private List<StaffInfo> allStaffInfos;
    /**
     * The branches that use local frequent contacts act only when type holds 1, and it starts at
     * -1.
     */
    private int type = -1;
    @BindView(R.id.tv_sum) TextView tvSum;

    @BindView(R.id.schv) SearchContentHeaderView schv;
    @BindView(R.id.title) RelativeLayout rlTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);
        if (Checker.isEmpty(getIntent())) {
            finish();
        } else {
            mDepartmentInfo = getIntent().getParcelableExtra(DEPARTMENT_INFORMATION);
            schv.setTitleView(rlTitle);
            if (Checker.isEmpty(mDepartmentInfo)) {
                finish();
            } else {
                // The observable never emits and is subscribed only for its side effect on an io
                // thread: queryDataInDepartment, given this department and an empty list, supplies
                // allStaffInfos for the search listener below.
                Observable.create(e -> allStaffInfos = StaffInfoHelper.queryDataInDepartment(mDepartmentInfo,new ArrayList<>()))
                        .subscribeOn(Schedulers.io()).subscribe();
                initView();
                // Matching lowercases both sides and does not trim, so an empty query matches
                // every entry and "wang" matches a name or short name containing "Wang". Results
                // replace the adapter list as INQUIRE_DATA_TYPE; if allStaffInfos is empty the
                // list stays as it was.
                schv.setListener(content -> {
                    List<StaffInfo> tempList = new ArrayList<>();
                    if (!Checker.isEmpty(allStaffInfos)) {
                        for (StaffInfo staffInfo : allStaffInfos) {
                            if (staffInfo.getStaffName().toLowerCase().contains(content.toLowerCase()) || staffInfo.getStaffShortName().toLowerCase().contains(content.toLowerCase())) {
                                tempList.add(staffInfo);
                            }
                        }
                        mSubAdapter.setDataList(tempList, ContactsSubAdapter.INQUIRE_DATA_TYPE, -1);
                        mSubAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs one query on an io thread and delivers the result on the main thread. category 1 loads
     * the department's direct staff, and any other value loads its child departments. The
     * subscriber reads the staffInfos or departmentInfos field set by the worker rather than the
     * emitted list. The two calls from initView subscribe separately, so this code does not fix
     * which result reaches the adapter first.
     */
    private void initData(int category) {
        Observable.create(e -> {
            //1.根据部门查人员
            if (category == 1) {
                staffInfos = StaffInfoHelper.queryData(mDepartmentInfo.getDeptId());
                if (type == 1) {
                    List<StaffInfo> localStaffInfos = LocalStaffInfoHelper.queryLocalData();
                    if (!Checker.isEmpty(localStaffInfos)) {
                        mSubAdapter.setHasContactStaff(localStaffInfos);
                    }
                }
                e.onNext(staffInfos);
            } else {
                departmentInfos = DepartmentInfoHelper.queryData(mDepartmentInfo.getDeptId());
                e.onNext(departmentInfos);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (category == 1) {
                        mSubAdapter.setDataList(staffInfos);
                    } else {
                        mSubAdapter.setDataList(departmentInfos, ContactsSubAdapter.BROWSE_DATA_TYPE, -1);
                    }
                    mSubAdapter.notifyDataSetChanged();
                });
    }

    private void initView() {
        // Needs mDepartmentInfo, which onCreate sets and checks before calling this.
        tvTitle.setText(mDepartmentInfo.getDeptName());
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        mSubAdapter = new ContactsSubAdapter(this);
        mSubAdapter.setFlag(false);
        recyclerview.setAdapter(mSubAdapter);
        initData(1);
        initData(2);
    }

    @OnClick({ R.id.iv_left_back, R.id.ll_bottom_sure, R.id.tv_selected, R.id.iv_all_choice, R.id
            .tv_sure }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override public void itemClick(Object any) {

    }

    /**
     * Staff rows open StaffInfoActivity. Department rows expand in place: their direct staff,
     * minus local frequent contacts when type is 1, and their child departments are queried on the
     * calling thread. Both are passed to the adapter with positions just after the clicked row.
     */
    @Override public void showStaffInfo(Object obj) {
        if (obj instanceof StaffInfo) {
            Intent intent = new Intent(this, StaffInfoActivity.class);
            intent.putExtra("staff_info", (StaffInfo) obj);
            startActivity(intent);
        } else if (obj instanceof DepartmentInfo) {
            DepartmentInfo departmentInfo = (DepartmentInfo) obj;
            List<StaffInfo> staffInfos = StaffInfoHelper.queryData(departmentInfo.getDeptId());
            List<StaffInfo> localStaffInfos = LocalStaffInfoHelper.queryLocalData();
            if (!Checker.isEmpty(localStaffInfos) && type == 1) {
                staffInfos.removeAll(localStaffInfos);
            }
            // Both positions start one past the clicked row, so for a row at index 2 both are 3.
            // Staff get position 3, and when child departments exist the second position moves
            // past the staff; with 4 staff the departments get 7.
            int indexOfFirst = mSubAdapter.getDataList().indexOf(obj) + 1;
            int indexOfSecond = mSubAdapter.getDataList().indexOf(obj) + 1;
            if (!Checker.isEmpty(staffInfos)) {
                indexOfFirst = mSubAdapter.getDataList().indexOf(obj) + 1;
                mSubAdapter.setDataList(staffInfos, ContactsSubAdapter.BROWSE_DATA_TYPE, indexOfFirst);
            }

            List<DepartmentInfo> departmentInfos = DepartmentInfoHelper.queryData(departmentInfo.getDeptId());
            if (!Checker.isEmpty(departmentInfos)) {
                indexOfSecond += staffInfos.size();
            }

            if (!Checker.isEmpty(departmentInfos)) {
                mSubAdapter.setDataList(departmentInfos, ContactsSubAdapter.BROWSE_DATA_TYPE, indexOfSecond);
            }

            //如果该部门下的人和子部门都没有人，就显示暂无人员信息
            if (Checker.isEmpty(staffInfos) && Checker.isEmpty(departmentInfos)) {
                indexOfFirst = mSubAdapter.getDataList().indexOf(obj) + 1;
                StaffInfo staffInfo = new StaffInfo();
                staffInfo.setStaffName("暂无人员信息");
                staffInfo.setStaffId(departmentInfo.getDeptId());
                staffInfo.setDeptId(departmentInfo.getDeptId());
                if (mSubAdapter.getDataList().contains(staffInfo)) {
                    mSubAdapter.getDataList().remove(staffInfo);
                } else {
                    mSubAdapter.getDataList().add(indexOfFirst, staffInfo);
                }
                mSubAdapter.notifyDataSetChanged();
            } else {
                mSubAdapter.notifyDataSetChanged();
            }
        }
    }
}
