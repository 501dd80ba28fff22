/*
 * Screen for picking contacts, whose layout and data depend on the entrance type string taken from
 * entranceData. initMainView maps that type to a mode, sets the title and creates exactly one of
 * two adapters. It then loads departments, and for chat modes also locally stored staff, on an io
 * thread with RxJava and fills the adapter on the main thread. Clicks open department or staff
 * screens or toggle a person through the base class helpers. Each onResume copies the shared
 * selectedStaffInfos into the chat adapter and rebuilds the bottom view, and leaving through back
 * clears that selection.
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
import com.ch.smp.ui.contacts.adapter2.AddChatPersonAdapter;
import com.ch.smp.ui.contacts.adapter2.AddCommonContactAdapter;
import com.ch.smp.ui.contacts.adapter2.iview.IContactsViewWithChoice;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加联系人
 */

public class AddContactsActivity extends ContactBaseActivity implements IContactsViewWithChoice {

    /**
     * adapter is created only in addCommonPerson mode and chatAdapter only in the other modes; the
     * unused one stays null.
     */
    private AddCommonContactAdapter adapter;
    private AddChatPersonAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list shows the current contents of
        // selectedStaffInfos.
        refreshSelectedData();
        initBottomView();
    }

    /**
     * addCommonPerson has no selection to refresh, since it uses adapter, not chatAdapter. The
     * other types pass a copy, so the adapter does not hold the base class list itself.
     */
    private void refreshSelectedData() {
        String type = entranceData.getType();
        switch (type) {
            case "addCommonPerson":

                break;
            case "addChatPerson":
            case "singleChatToDiscussion":
            case "addPersonToGroup":
            case "addPersonToDiscussion":
            case "addPersonToWeb":

                chatAdapter.setSelectedList(new ArrayList<>(selectedStaffInfos));
                chatAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the base handling, handlerBackClick also clears the selected staff.
        super.onBackPressed();
        handlerBackClick();
    }

    @Override
    protected void initTitle() {
        super.initTitle();

    }

    @Override
    protected void initMainView() {
        super.initMainView();
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.contacts_one_rcv, flContainer, false);

        flContainer.addView(view);

        final RecyclerView rcvData = view.findViewById(R.id.rcv);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcvData.setLayoutManager(layoutManager);

        // Maps the type string to a mode number, e.g. "addPersonToWeb" gives 1. An unknown type
        // leaves -1, which matches no case, so no title or adapter is set.
        String type = entranceData.getType();
        int tag = -1;
        switch (type) {
            case "addCommonPerson":
                tag = 0;
                break;
            case "addChatPerson":
                tag = 2;
                break;
            case "singleChatToDiscussion":
                tag = 3;
                break;
            case "addPersonToDiscussion":
                tag = 4;
                break;
            case "addPersonToWeb":
                tag = 1;
                break;
            case "addPersonToGroup":
                tag = 5;
                break;
        }
        switch (tag) {

            case 0:

                tvTitle.setText(R.string.add_contacts);

                adapter = new AddCommonContactAdapter(this);
                rcvData.setAdapter(adapter);

                initDataNoCommon();
                break;
            // Same setup as cases 2 to 5, except the title is add_contacts instead of start_chat.
            case 1:

                tvTitle.setText(R.string.add_contacts);

                chatAdapter = new AddChatPersonAdapter(this);

                // The list from entranceData is handed unchanged to the adapter's ignore list.
                final List<StaffInfo> ignoreInfo = entranceData.getIngoreStaffinfo();
                chatAdapter.setIgnoreStaffList(ignoreInfo);

                rcvData.setAdapter(chatAdapter);


                initChatWithCommon();
                break;

            // Falls through to the shared chat setup below.
            case 2:

            case 3:
            case 4:
            case 5:

                tvTitle.setText(R.string.start_chat);

                chatAdapter = new AddChatPersonAdapter(this);

                final List<StaffInfo> ignoreStaffInfos = entranceData.getIngoreStaffinfo();

                chatAdapter.setIgnoreStaffList(ignoreStaffInfos);
                rcvData.setAdapter(chatAdapter);

                initChatWithCommon();
                break;
        }
    }

    @Override
    protected void handlerBackClick() {
        super.handlerBackClick();
        // Clears the selection after the base class has handled back.
        clearSelectedStaffinfo();
    }

    private void initDataNoCommon() {
        // Emits one department list for DEFAULT_DEPTID and never completes. The instanceof check
        // is there because the Observable is untyped, so the value arrives as Object.
        Observable.create(e -> {
            List<DepartmentInfo> infos = DepartmentInfoHelper.queryData(DepartmentInfoHelper.DEFAULT_DEPTID);
            e.onNext(infos);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (o instanceof List) {
                        List<DepartmentInfo> infos = (List<DepartmentInfo>) o;
                        adapter.setData(infos);
                        adapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Two independent queries fill the same adapter: setData(..., true) for local staff and
     * setData(..., false) for the department tree. Their delivery order is not fixed. When no
     * local staff exist, setHasCommon(false) is set and no local data is passed.
     */
    private void initChatWithCommon() {

        Observable.create(e -> {
            List<StaffInfo> localData = LocalStaffInfoHelper.queryLocalData();
            e.onNext(localData);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    List<StaffInfo> localData = (List<StaffInfo>) o;
                    if (Checker.isEmpty(localData)) {
                        chatAdapter.setHasCommon(false);
                    } else {
                        chatAdapter.setHasCommon(true);
                        chatAdapter.setData(localData, true);
                    }

                });

        Observable.create(e -> {

            List<DepartmentInfo> departments = DepartmentInfoHelper.queryData(DepartmentInfoHelper.DEFAULT_DEPTID);
            e.onNext(departments);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // raw list: the section title string is mixed in with the departments
                    List departments = (List) o;
                    String contactsTitle = getString(R.string.contacts);
                    // Putting the title string at index 0 gives the department section a header
                    // row; the queried list itself is modified.
                    departments.add(0, contactsTitle);

                    chatAdapter.setData(departments, false);

                });
    }

    /**
     * The department travels as the "selectedDepartment" extra, which the sub and search screens
     * read back.
     */
    @Override
    public void departmentClick(DepartmentInfo info) {
        final Intent intent = new Intent(this, AddContactsSubActivity.class);

        intent.putExtra("selectedDepartment", info);

        startActivity(intent);
    }

    @Override
    public void staffClick(StaffInfo info) {
        startStaffActivity(info);
    }

    /**
     * Opens the search screen with a null argument when the placeholder is tapped.
     */
    @OnClick(R.id.ll_center_search)
    public void rlSearchClick(View v) {
        startSearchActivity(null);
    }

    /**
     * Toggles this person in the shared selection through the base class.
     */
    @Override
    public void ivSelectedClick(StaffInfo info) {
        updateSelectedStaffinfo(info);
    }
}
