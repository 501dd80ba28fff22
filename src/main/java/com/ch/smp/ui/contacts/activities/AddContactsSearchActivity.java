/*
 * Search screen for picking staff. It hides the base class title and header and inflates its own
 * search field and list. All staff, or only those of the department passed in, are loaded into
 * allStaff on an io thread. Each edit filters that list in memory, case-insensitively, by full
 * name or short name. Selection uses the shared selectedStaffInfos: it is copied into the adapter
 * at creation and again on each resume, and taps toggle entries through updateSelectedStaffinfo.
 */
package com.ch.smp.ui.contacts.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.adapter2.SearchContactsAdapter;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.utils.StatusBarColorHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 从联系人里面添加Activity 的搜索界面
 */

public class AddContactsSearchActivity extends ContactBaseActivity implements IContactsViewWithChoice {


    private SearchContactsAdapter mAdapter;
    /**
     * Starts as an empty list and is replaced when the background query in initAllStaff finishes.
     */
    private List<StaffInfo> allStaff = new ArrayList<>();
    /**
     * Taken from the "selectedDepartment" extra; when it is absent, the whole staff list is
     * searched.
     */
    private DepartmentInfo departmentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarColorHelper.setStatusBarColor(this, R.color.colorBaseboard);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the adapter with a copy of the shared selection each time the screen returns.
        mAdapter.setSelectedList(new ArrayList<>(selectedStaffInfos));
        mAdapter.notifyDataSetChanged();
        initBottomView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // initAllStaff reads this field to choose between a department query and a full query.
        departmentInfo = getIntent().getParcelableExtra("selectedDepartment");
        tvTitle.setText(R.string.add_contacts);

        if ("addCommonPerson".equals(entranceData.getType())) {
            tvTitle.setText(R.string.add_contacts);
        }
    }

    @Override
    protected void initMainView() {
        super.initMainView();

        final LayoutInflater inflater = LayoutInflater.from(this);

        // The inflated layout brings its own search field, so the base title and search header are
        // hidden.
        title.setVisibility(View.GONE);
        schv.setVisibility(View.GONE);

        final View view = inflater.inflate(R.layout.item_search_contacts, flContainer, false);
        flContainer.addView(view);

        final EditText etSearch = view.findViewById(R.id.et_search);
        final ImageView ivCancelInquire = view.findViewById(R.id.cancel_inquire);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);

        final RecyclerView rcv = view.findViewById(R.id.rcv);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        rcv.setLayoutManager(layoutManager);

        mAdapter = new SearchContactsAdapter(this);
        mAdapter.setSelectedList(new ArrayList<>(selectedStaffInfos));
        mAdapter.setIgnoreStaffList(entranceData.getIngoreStaffinfo());
        rcv.setAdapter(mAdapter);

        initAllStaff();
        // Cancel closes the whole screen instead of only clearing the text.
        tvCancel.setOnClickListener(v -> finish());

        ivCancelInquire.setOnClickListener(v -> etSearch.setText(""));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lowercased, e.g. "  LI " becomes "li", to match names that are also
                // lowercased.
                final String content = s.toString().trim().toLowerCase();
                if (Checker.isEmpty(content)) {
                    ivCancelInquire.setVisibility(View.GONE);
                } else {
                    ivCancelInquire.setVisibility(View.VISIBLE);
                }

                // Empty input empties the adapter's current list in place, so nothing is listed.
                if (Checker.isEmpty(content)) {
                    mAdapter.getStaffInfos().clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.setKeyWords(content);

                    List<StaffInfo> tempList = new ArrayList<>();
                    if(!Checker.isEmpty(allStaff)){

                        for (StaffInfo staffInfo : allStaff) {
                            // A person matches when either the full name or the short name
                            // contains the keyword.
                            if (staffInfo.getStaffName().toLowerCase().contains(content)
                                    ||
                                    staffInfo.getStaffShortName().toLowerCase().contains(content)) {

                                tempList.add(staffInfo);
                            }
                        }

                        mAdapter.setStaffInfos(tempList);
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        });

    }


    /**
     * Runs the query on an io thread and assigns allStaff there; nothing is emitted and nothing is
     * observed on the main thread. The department query receives the current allStaff list as its
     * second argument.
     */
    private void initAllStaff() {

        Observable.create(e -> {
            if (Checker.isEmpty(departmentInfo)) {
                allStaff = StaffInfoHelper.queryData();
            } else {
                allStaff = StaffInfoHelper.queryDataInDepartment(departmentInfo, allStaff);
            }

        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Department taps are ignored here; only staff rows act on clicks.
     */
    @Override
    public void departmentClick(DepartmentInfo info) {

    }

    @Override
    public void staffClick(StaffInfo info) {
        startStaffActivity(info);
    }

    @Override
    public void ivSelectedClick(StaffInfo info) {

        // Toggles the tapped person in the shared selection.
        updateSelectedStaffinfo(info);
    }
}
