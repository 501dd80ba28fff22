/*
 * Shows the contacts passed in and lets the user toggle each one out of the selection. The removed
 * contacts are kept in a separate list while the original list is never changed. Back and the Sure
 * path with ADD_CONTACTS_FLAG both report the removed contacts as the activity result. Sure works
 * out the remaining contacts and either posts them on RxBus or hands them, with the routing
 * extras, to addContactsSureButton.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.adapter2.ShowSelectedContactsAdapter;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认已选联系人:可取消勾选移出。
 * 从选人页(带 ADD_CONTACTS_FLAG 等去向参数)进入时,返回移出的人员("DELETE_STAFF_DATA"),确定后按去向完成;
 * 从网页管理通讯录进入时,确定后以 "add_staff_success" 把剩下的人员交回网页。
 */
public class AddContactsSureActivity extends BaseActivity implements IContactsViewWithChoice {

    public static final String ENTER_DATA = "enter_data";
    public static final String DELETE_STAFF_DATA = "DELETE_STAFF_DATA";

    /**
     * Every contact this screen was opened with. It is never changed here, so the remaining
     * contacts are always recomputed from it.
     */
    private ArrayList<StaffInfo> staffInfos;
    /**
     * Toggle list of contacts the user has removed. Membership is decided by StaffInfo.equals.
     */
    private final ArrayList<StaffInfo> deleted = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_sure);
        staffInfos = getIntent().getParcelableArrayListExtra(ENTER_DATA);
        // A missing extra becomes an empty list, so the adapter and the Sure check never see null.
        if (staffInfos == null) {
            staffInfos = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.selected_contacts);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ShowSelectedContactsAdapter adapter = new ShowSelectedContactsAdapter(this);
        adapter.setStaffInfos(staffInfos);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_left_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_sure).setOnClickListener(this::onSureClicked);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would get no removed contacts back.
        returnDeleted();
        super.onBackPressed();
    }

    private void returnDeleted() {
        Intent data = new Intent();
        // Result is always RESULT_OK, even if nothing was removed. In that case the list is empty.
        data.putParcelableArrayListExtra(DELETE_STAFF_DATA, deleted);
        setResult(RESULT_OK, data);
    }

    private void onSureClicked(View view) {
        // Works on a copy so the original list stays intact. removeAll drops every equal entry, so
        // with 3 contacts and 1 removed, 2 remain.
        List<StaffInfo> remain = new ArrayList<>(staffInfos);
        remain.removeAll(deleted);
        // Stops here and stays open if nothing is left; for example, removing all 3 contacts shows
        // the toast.
        if (Checker.isEmpty(remain)) {
            Toast.makeText(this, R.string.must_need_one_contacts, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        // Without ADD_CONTACTS_FLAG this screen returns through the bus: the remaining contacts
        // are posted under "add_staff_success" and no activity result is set.
        if (!intent.hasExtra("ADD_CONTACTS_FLAG")) {
            RxBus.getInstance().post("add_staff_success", remain);
            finish();
            return;
        }
        // Sets the removed contacts as the result first, so the caller still receives them when
        // addContactsSureButton finishes this screen.
        returnDeleted();
        String groupTargetId = intent.getStringExtra("GROUP_TARGET_ID");
        String discussionId = intent.getStringExtra("DISCUSSION_TARGET_ID");
        addContactsSureButton(remain, intent.getBooleanExtra("ADD_CONTACTS_FLAG", false), groupTargetId,
                intent.getStringExtra("GROUP_TARGET_NAME"),
                intent.getBooleanExtra(AddContactsActivity.IS_ADD_CONVERSATION, false),
                intent.getStringExtra("ADD_GROUP_MEMBER_TARGET"), discussionId,
                intent.getBooleanExtra(AddContactsActivity.FROM_WEB, false));
    }

    @Override
    public void ivSelectedClick(StaffInfo info) {
        // Toggle: if remove finds the contact it is selected again, otherwise it is added as
        // removed. Clicking the same contact twice therefore leaves it selected.
        if (!deleted.remove(info)) {
            deleted.add(info);
        }
    }

    @Override
    public void staffClick(StaffInfo info) {
        Intent intent = new Intent(this, StaffInfoActivity.class);
        intent.putExtra(StaffInfoActivity.STAFF_INFO, info);
        startActivity(intent);
    }

    /**
     * Department clicks do nothing on this screen.
     */
    @Override
    public void departmentClick(DepartmentInfo info) {
    }
}
