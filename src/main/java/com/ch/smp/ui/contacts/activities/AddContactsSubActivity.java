/*
 * Shows one department's sub-departments and staff in a single list, as a drill-down step of the
 * shared contact picker. The base class's onCreate calls initTitle first, which reads the
 * department from the intent, and then initMainView, which builds the adapter and starts two
 * background queries. Each query result is handed to the same adapter on the main thread.
 * Selections go into the base class's static list, so onResume copies that list back into the
 * adapter each time the screen returns.
 */
package com.ch.smp.ui.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.adapter2.AddContactsSubAdapter;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddContactsSubActivity extends ContactBaseActivity implements IContactsViewWithChoice {
    /**
     * Created in initMainView, then reused by the query callbacks and onResume.
     */
    private AddContactsSubAdapter subAdapter;
    /**
     * Set in initTitle from the "selectedDepartment" extra. Its dept id keys both queries in
     * initData.
     */
    private DepartmentInfo departmentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have changed the shared static selection while this one was hidden. A
        // fresh copy keeps the adapter's view of it current, and the bottom counter is redrawn to
        // match.
        subAdapter.setSelectedList(new ArrayList<StaffInfo>(selectedStaffInfos));
        subAdapter.notifyDataSetChanged();
        initBottomView();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Runs before initMainView, because the base onCreate calls initTitle first. initData
        // relies on this field being set by then.
        departmentInfo = getIntent().getParcelableExtra("selectedDepartment");
        if (Checker.isEmpty(departmentInfo)) {
            finish();
        } else {
            tvTitle.setText(departmentInfo.getDeptName());
        }
    }

    @Override
    protected void initMainView() {
        super.initMainView();
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false, so the view is added by hand on the next line.
        View view = inflater.inflate(R.layout.contacts_one_rcv, flContainer, false);
        flContainer.addView(view);
        RecyclerView rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        subAdapter = new AddContactsSubAdapter(this);
        // The adapter receives a copy of the shared selection, not the list itself.
        subAdapter.setSelectedList(new ArrayList<StaffInfo>(selectedStaffInfos));
        rcv.setAdapter(subAdapter);
        initData();
    }

    private void initData() {
        // Runs two independent queries on the io scheduler, one for sub-departments and one for
        // staff. A query emits only when its result is non-empty, so a department with no children
        // adds nothing. The results can reach the adapter in either order.
        Observable.create(new ObservableOnSubscribe<List<DepartmentInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DepartmentInfo>> emitter) throws Exception {
                List<DepartmentInfo> infos = DepartmentInfoHelper.queryData(departmentInfo.getDeptId());
                if (!Checker.isEmpty(infos)) {
                    emitter.onNext(infos);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DepartmentInfo>>() {
                    @Override
                    public void accept(List<DepartmentInfo> infos) throws Exception {
                        // Departments are passed with the value 2, and staff below with 1.
                        subAdapter.setInitialData(infos, 2);
                    }
                });
        Observable.create(new ObservableOnSubscribe<List<StaffInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StaffInfo>> emitter) throws Exception {
                List<StaffInfo> infos = StaffInfoHelper.queryData(departmentInfo.getDeptId());
                if (!Checker.isEmpty(infos)) {
                    emitter.onNext(infos);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<StaffInfo>>() {
                    @Override
                    public void accept(List<StaffInfo> infos) throws Exception {
                        subAdapter.setInitialData(infos, 1);
                    }
                });
        // This runs synchronously, so it takes effect before either query result is delivered on
        // the main thread.
        subAdapter.setIgnoreStaffList(entranceData.getIngoreStaffinfo());
    }

    @Override
    public void ivSelectedClick(StaffInfo info) {
        // Toggles the staff member in the shared selection and refreshes the bottom counter.
        updateSelectedStaffinfo(info);
    }

    @Override
    public void departmentClick(DepartmentInfo info) {
        // Opens another instance of this same screen for the child department. Every level shares
        // the one static selection list.
        Intent intent = new Intent(this, AddContactsSubActivity.class);
        intent.putExtra("selectedDepartment", info);
        startActivity(intent);
    }

    @Override
    public void staffClick(StaffInfo info) {
        startStaffActivity(info);
    }

    @OnClick(R.id.ll_center_search)
    public void rlSearchClick(View v) {
        // The search screen is scoped to the department shown here.
        startSearchActivity(departmentInfo);
    }
}
