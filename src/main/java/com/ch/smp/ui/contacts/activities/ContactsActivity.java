/*
 * Shows the company contacts page: a list of top-level departments, and a second list of matching
 * staff while filter text is entered. onCreate starts two background queries and then asks
 * ContactsData to update the database. The first query loads the top-level departments, which
 * reach the department adapter on the main thread. The second loads every stored staff record into
 * mStaffInfos, which doFilterData searches in memory. Taps on a department open its sub-page, and
 * taps on a staff row open the staff detail page, each passing the tapped item as an intent extra.
 */
package com.ch.smp.ui.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.ContactsSubActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.adapter2.DepartmentAdapter;
import com.ch.smp.ui.contacts.adapter2.StaffAdapterWithIcon;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsView;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.ContactsData;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面：联系人页面
 */
public class ContactsActivity extends ContactBaseActivity implements IContactsView {

    private DepartmentAdapter mDepartmentAdapter;
    private StaffAdapterWithIcon mStaffAdapterWithIcon;
    private RecyclerView rcvAllData;
    private RecyclerView rcvFilterData;
    /**
     * Written on an io thread by initStaffData and read on the main thread by doFilterData, so it
     * holds no list until that background query has finished.
     */
    private List<StaffInfo> mStaffInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDepartmentData();
        initStaffData();
        updateDatabase();
    }

    /**
     * 根据最近的更新时间，更新数据库
     */
    private void updateDatabase() {
        //查询数据库标记最新的更新时间
        String maxModifiedTime = StaffInfoHelper.getMaxModifiedTimes();
        // Hands the newest modified time already stored to ContactsData, with a first argument of
        // 0, so the update request is keyed on local data.
        ContactsData.getStaffUrlList(0, maxModifiedTime);
    }

    private void initStaffData() {
        // The source never emits or completes; the lambda only assigns mStaffInfos as a side
        // effect on the io scheduler, and the subscriber does nothing.
        Observable.create((ObservableOnSubscribe<List<StaffInfo>>) e ->
                mStaffInfos = StaffInfoHelper.queryData())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 加载公司顶级数据
     */
    private void initDepartmentData() {
        // The single emission carries the departments under DEFAULT_DEPTID, queried on an io
        // thread; observeOn moves delivery to the main thread because the adapter refresh touches
        // views, and mDepartmentAdapter must already exist from initMainView.
        Observable.create((ObservableOnSubscribe<List<DepartmentInfo>>) e -> {
            List<DepartmentInfo> departmentInfos = DepartmentInfoHelper.queryData(DepartmentInfoHelper.DEFAULT_DEPTID);
            e.onNext(departmentInfos);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    List<DepartmentInfo> departmentInfos = (List<DepartmentInfo>) o;
                    mDepartmentAdapter.setData(departmentInfos);
                    mDepartmentAdapter.notifyDataSetChanged();
                });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        tvTitle.setText(R.string.contacts);
        llSelectPerson.setVisibility(View.GONE);
    }

    @Override
    protected void initMainView() {
        super.initMainView();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.contacts_two_rcv, flContainer, false);
        flContainer.addView(view);
        rcvAllData = view.findViewById(R.id.rcv_all_data);
        rcvFilterData = view.findViewById(R.id.rcv_filter_data);
        mDepartmentAdapter = new DepartmentAdapter(this);
        rcvAllData.setLayoutManager(new LinearLayoutManager(this));
        rcvAllData.setAdapter(mDepartmentAdapter);
        mStaffAdapterWithIcon = new StaffAdapterWithIcon(this);
        rcvFilterData.setLayoutManager(new LinearLayoutManager(this));
        rcvFilterData.setAdapter(mStaffAdapterWithIcon);
    }

    @Override
    protected void doFilterData(String content) {
        super.doFilterData(content);
        // Empty filter text restores the department list and reloads it from the database.
        if (Checker.isEmpty(content)) {
            rcvAllData.setVisibility(View.VISIBLE);
            rcvFilterData.setVisibility(View.GONE);
            //如果没内容
            initDepartmentData();
        } else {
            List<StaffInfo> tempList = new ArrayList<>();
            // Only when staff records are loaded are the lists swapped; otherwise both keep their
            // previous visibility and contents.
            if (!Checker.isEmpty(mStaffInfos)) {
                rcvAllData.setVisibility(View.GONE);
                rcvFilterData.setVisibility(View.VISIBLE);
                for (StaffInfo staffInfo : mStaffInfos) {
                    // Name and short name are lowercased but content is used as given, e.g.
                    // content "wang" matches the name "Wang Wei" and also matches when found only
                    // in the short name.
                    if (staffInfo.getStaffName().toLowerCase().contains(content) ||
                            staffInfo.getStaffShortName().toLowerCase().contains(content)) {
                        tempList.add(staffInfo);
                    }
                }
                mStaffAdapterWithIcon.setInfos(tempList);
                mStaffAdapterWithIcon.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void departmentClick(DepartmentInfo info) {
        Intent intent = new Intent(this, ContactsSubActivity.class);
        // The tapped department travels under the key "department_information", and staff info
        // below under "staff_info".
        intent.putExtra("department_information", info);
        startActivity(intent);
    }

    @Override
    public void staffClick(StaffInfo info) {
        Intent intent = new Intent(this, StaffInfoActivity.class);
        intent.putExtra("staff_info", info);
        startActivity(intent);
    }
}
