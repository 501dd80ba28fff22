/*
 * Shows the top level of the contacts as a list of departments and lets the user search staff by
 * name. onCreate sets up the list, then a background thread loads the first-level departments into
 * the adapter and posts a refresh to the UI thread. The same thread then loads every staff record
 * into staffInfos for searching and starts a staff update from the latest modified time. The
 * search box swaps the adapter between departmentInfos and a filtered copy of staffInfos, and
 * itemClick opens ContactsSubActivity for a department row or StaffInfoActivity for a staff row.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.adapter.ContactsAdapter;
import com.ch.smp.ui.contacts.adapter.IContactsItemClick;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.ContactsData;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity implements IContactsItemClick {

    @BindView(R.id.et_search) EditText etSearch;
    @BindView(R.id.recyclerview) RecyclerView recyclerview;
    @BindView(R.id.cancel_inquire) ImageView cancelInquire;
    @BindView(R.id.iv_left_search) ImageView ivLeftSearch;
    @BindView(R.id.ll_bottom_sure) LinearLayout llBottomSure;
    private ContactsAdapter mAdapter;
    private List<DepartmentInfo> departmentInfos;
    @BindView(R.id.ll_center_search) LinearLayout llCenterSearch;

    private List<StaffInfo> staffInfos;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        ButterKnife.bind(this);
        // activity_contacts is also used by ContactsSubActivity, and its bottom confirm bar is
        // hidden on this screen.
        llBottomSure.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        mAdapter = new ContactsAdapter(this);
        recyclerview.setAdapter(mAdapter);

        //第一次数据处理
        new Thread(new Runnable() {
            @Override public void run() {

                //查出第一批部门数据
                departmentInfos = DepartmentInfoHelper.queryData(DepartmentInfoHelper.DEFAULT_DEPTID);
                mAdapter.setDataList(departmentInfos);
                //在主线中运行
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
                //查出所有的人员
                staffInfos = StaffInfoHelper.queryData();
                //查出更新时间最大的
                String maxModifiedTime = StaffInfoHelper.getMaxModifiedTimes();
                //更新数据
                ContactsData.getStaffUrlList(0, maxModifiedTime);
            }
        }).start();

        // While the box has focus the centred search hint is hidden and the left icon is shown,
        // and losing focus reverses this.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    llCenterSearch.setVisibility(View.GONE);
                    ivLeftSearch.setVisibility(View.VISIBLE);
                } else {
                    llCenterSearch.setVisibility(View.VISIBLE);
                    ivLeftSearch.setVisibility(View.GONE);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // The input is trimmed and lowercased once, and names are lowercased before
                // matching, so the filter ignores case; for example " Li " becomes "li" and
                // matches a name or short name containing "Li" or "LI".
                String content = s.toString().trim().toLowerCase();
                if (Checker.isEmpty(content)) {
                    cancelInquire.setVisibility(View.GONE);
                } else {
                    cancelInquire.setVisibility(View.VISIBLE);
                }

                // Clearing the text restores the department list from the first load, so an empty
                // box returns to the browse view.
                if (Checker.isEmpty(content)) {
                    mAdapter.setDataList(departmentInfos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    List<StaffInfo> tempList = new ArrayList<>();
                    // When staffInfos is empty the adapter keeps what it last showed; otherwise
                    // even an empty tempList is set, which gives an empty result list.
                    if (!Checker.isEmpty(staffInfos)) {
                        for (StaffInfo staffInfo : staffInfos) {
                            if (staffInfo.getStaffName().toLowerCase().contains(content) || staffInfo.getStaffShortName().toLowerCase().contains(content)) {
                                tempList.add(staffInfo);
                            }
                        }
                        mAdapter.setDataList(tempList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * A row can hold either type, so both checks run. The department goes as a parcelable under
     * the key ContactsSubActivity reads, and the staff goes under "staff_info".
     */
    @Override public void itemClick(Object obj) {
        if (obj instanceof DepartmentInfo) {
            DepartmentInfo departmentInfo = (DepartmentInfo) obj;
            Intent intent = new Intent(this, ContactsSubActivity.class);
            intent.putExtra(ContactsSubActivity.DEPARTMENT_INFORMATION, departmentInfo);
            startActivity(intent);
        }

        if (obj instanceof StaffInfo) {
            StaffInfo staffInfo = (StaffInfo) obj;
            Intent intent = new Intent(this, StaffInfoActivity.class);
            intent.putExtra("staff_info", staffInfo);
            startActivity(intent);
        }
    }

    /**
     * Setting empty text fires afterTextChanged, which restores the department list.
     */
    @OnClick(R.id.cancel_inquire) public void onCancelInquire() {
        cancelInquire.setVisibility(View.GONE);
        etSearch.setText("");
    }

    @OnClick({ R.id.iv_left_back, R.id.et_search }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            // Tapping the box makes it focusable and requests focus, which fires the focus
            // listener above to move the search icon.
            case R.id.et_search:
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.findFocus();
                break;
        }
    }
}
