/*
 * Lists the locally stored frequent contacts and lets the user open, delete or add them. The list
 * is reread from LocalStaffInfoHelper on every onResume. A long press keeps the contact in
 * currentLongPressStaff and opens a one-choice dialog. A RESULT_OK reply removes that contact from
 * the adapter and the local store, then calls saveLocalStaff for the current user.
 */
package com.ch.smp.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.adapter.FrequentContactsAdapter;
import com.ch.smp.ui.contacts.adapter.IFrequentContactsItemClick;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ralmerex.SocialNetwork.library.choice.ListChoiceActivity;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

import java.util.List;

public class FrequentContactsActivity extends BaseActivity implements IFrequentContactsItemClick {

    @BindView(R.id.recyclerview) RecyclerView recyclerview;

    /**
     * Request code for the delete dialog, matched in onActivityResult.
     */
    private static final int DELETE_CONTACT_CODE = 0x6e;

    private FrequentContactsAdapter mAdapter;
    /**
     * Holds the long-pressed contact between startActivityForResult and onActivityResult, which
     * deletes it.
     */
    private StaffInfo currentLongPressStaff;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frequent_conatact);
        ButterKnife.bind(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        mAdapter = new FrequentContactsAdapter(this);
        recyclerview.setAdapter(mAdapter);
    }

    /**
     * Reloading here rather than in onCreate refreshes the list each time the screen comes back,
     * for example from AddContactsActivity.
     */
    @Override protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        List<StaffInfo> staffInfos = LocalStaffInfoHelper.queryLocalData();
        mAdapter.setmStaffInfos(staffInfos);
        mAdapter.notifyDataSetChanged();
    }

    @Override public void itemClick(Object staffInfo) {
        // The cast expects a StaffInfo; any other type throws ClassCastException.
        StaffInfo info = (StaffInfo) staffInfo;
        Intent intent = new Intent(this, StaffInfoActivity.class);
        intent.putExtra("staff_info", info);
        startActivity(intent);
    }

    @Override public void contactsLongClick(StaffInfo staffInfo) {
        currentLongPressStaff = staffInfo;
        Intent intent = new Intent(this, ListChoiceActivity.class);
        intent.putExtra("EXTRA_TITLE", staffInfo.getStaffName());
        // The dialog offers a single choice, so any RESULT_OK reply is taken as the delete.
        String[] arr = new String[] { StringUtils.getStringFromResouce(R.string.delete_the_contact) };
        intent.putExtra("EXTRA_CHOICES", arr);
        startActivityForResult(intent, DELETE_CONTACT_CODE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DELETE_CONTACT_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            //删除常联系人
            mAdapter.getmStaffInfos().remove(currentLongPressStaff);
            mAdapter.notifyDataSetChanged();
            //处理本地的数据库
            LocalStaffInfoHelper.deleteData(LocalStaffInfoHelper.convertLocal(currentLongPressStaff));
            // saveLocalStaff runs only when a current user exists, and it gets that user's staff
            // id.
            if (!Checker.isEmpty(UserManager.getInstance().getUser())) {
                LocalStaffInfoHelper.saveLocalStaff(this, UserManager.getInstance().getUser().getStaffId());
            }
        }
    }

    @OnClick({ R.id.iv_left_back, R.id.iv_add_frequent_contacts }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left_back:
                finish();
                break;
            case R.id.iv_add_frequent_contacts:
                Intent intent = new Intent(this, AddContactsActivity.class);
                // The request goes through ContactsDataManager.getDefault().updateData before
                // AddContactsActivity starts, not as intent extras. It carries type
                // "addCommonPerson" and, as the ignore list, the list returned by queryLocalData.
                // A StaffInfo holding only the user's own staff id is appended to that list after
                // it is passed to setIngoreStaffinfo.
                ConnectContactsData data = new ConnectContactsData();
                data.setType("addCommonPerson");
                List<StaffInfo> infos = LocalStaffInfoHelper.queryLocalData();
                data.setIngoreStaffinfo(infos);
                String staffId = UserManager.getInstance().getUser().getStaffId();
                StaffInfo mine = new StaffInfo();
                mine.setStaffId(staffId);
                infos.add(mine);
                ContactsDataManager.getDefault().updateData(data);
                startActivity(intent);
                break;
        }
    }
}
