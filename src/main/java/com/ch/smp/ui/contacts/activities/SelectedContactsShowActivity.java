/*
 * Lists the contacts already chosen, on a ContactBaseActivity page that hides the person-selection
 * bar and schv and shows a confirm button. It relies on the base class for selectedStaffInfos and
 * for the helpers it calls. initMainView inflates one RecyclerView and fills
 * ShowSelectedContactsAdapter from a copy of that set. Tapping a row opens the staff page, tapping
 * its selection icon goes to updateSelectedStaffinfo, and the confirm button goes to
 * bottomSureClick; department taps are ignored.
 */
package com.ch.smp.ui.contacts.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.adapter2.ShowSelectedContactsAdapter;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import java.util.ArrayList;

public class SelectedContactsShowActivity extends ContactBaseActivity implements IContactsViewWithChoice {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        llSelectPerson.setVisibility(View.GONE);
        tvSure.setVisibility(View.VISIBLE);
        schv.setVisibility(View.GONE);
        tvTitle.setText(R.string.selected_contacts);
    }

    @Override
    protected void initMainView() {
        super.initMainView();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.contacts_one_rcv, flContainer, false);
        flContainer.addView(view);
        RecyclerView rcv = view.findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        ShowSelectedContactsAdapter adapter = new ShowSelectedContactsAdapter(this);
        rcv.setAdapter(adapter);
        // A new ArrayList is a snapshot, so later changes to selectedStaffInfos do not reach this
        // adapter until it is given a fresh list.
        adapter.setStaffInfos(new ArrayList<>(selectedStaffInfos));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void departmentClick(DepartmentInfo info) {

    }

    @Override
    public void staffClick(StaffInfo info) {
        startStaffActivity(info);
    }

    @Override
    public void ivSelectedClick(StaffInfo info) {
        updateSelectedStaffinfo(info);
    }

    /**
     * The generated binding attaches this through a debouncing click listener on tv_sure.
     */
    @OnClick(R.id.tv_sure)
    public void tvSureClick(View view) {
        bottomSureClick(view);
    }
}
