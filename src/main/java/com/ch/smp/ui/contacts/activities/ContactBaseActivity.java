/*
 * Base screen for choosing contacts, reused by subclasses that fill its container and title.
 * onCreate sets the layout, registers the screen with ContactsActivityManager and binds the views.
 * It then calls initTitle, initMainView and initSearchStatus, in that order, as override hooks.
 * The chosen staff live in one static list shared by every instance, so screens opened one after
 * another all add to the same selection. The bottom confirm button switches on the entrance data's
 * type to store contacts, start a chat or discussion, post an event, add discussion members or
 * join a group. Most of these paths then clear the activity manager and the selection.
 */
package com.ch.smp.ui.contacts.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.contacts.IView.SearchContentHeaderView;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.adapter2.ContactsActivityManager;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.GroupInfoDetailsActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 选择办公联系人的基础页面，用来复用
 */

public class ContactBaseActivity extends BaseActivity {
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.schv)
    SearchContentHeaderView schv;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_select_person)
    LinearLayout llSelectPerson;
    @BindView(R.id.tv_selected)
    TextView tvSelected;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.tv_bottom_sure)
    TextView tvBottomSure;

    /**
     * Loaded from ContactsDataManager in initTitle. Its type string picks the confirm action in
     * bottomSureClick.
     */
    protected ConnectContactsData entranceData;
    /**
     * Static, so every instance of this class and its subclasses sees the same list. It persists
     * after a screen finishes and is emptied only by clearSelectedStaffinfo.
     */
    protected static List<StaffInfo> selectedStaffInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the bound views in it.
        setContentView(R.layout.activity_contact_base);
        ContactsActivityManager.getDefault().addActivity(this);
        ButterKnife.bind(this);
        // initTitle comes first, so entranceData (and a subclass's own fields) are set before
        // initMainView uses them. Calling finish() inside initTitle does not end onCreate, so the
        // later hooks still run.
        initTitle();
        initMainView();
        initSearchStatus();
    }

    private void initSearchStatus() {
        schv.setListener(new SearchContentHeaderView.ISearchContentListener() {
            @Override
            public void afterTextChanged(String content) {
                // The text is lowercased before it reaches the filter hook.
                doFilterData(content.toLowerCase());
            }
        });
    }

    /**
     * Empty in this class. Subclasses override it to filter by the lowercased search text.
     */
    protected void doFilterData(String content) {

    }

    protected void initTitle() {
        entranceData = ContactsDataManager.getDefault().getData();
        // Finishes when there is no entrance data. Otherwise it sets up the title mode and the
        // bottom counter.
        if (Checker.isEmpty(entranceData)) {
            finish();
        } else {
            initTitleStatus();
            initBottomView();
        }
    }

    private void initTitleStatus() {
        // Only the "default" type hands the title bar over to the search header view.
        if ("default".equals(entranceData.getType())) {
            setRlTitle();
        }
    }

    protected void initMainView() {
    }

    @OnClick(R.id.iv_left_back)
    public void ivLeftBackClicke(View v) {
        // finish() is called before the subclass hook handlerBackClick runs.
        finish();
        handlerBackClick();
    }

    protected void handlerBackClick() {
    }

    /**
     * 设置标题
     */
    private void setRlTitle() {
        schv.setTitleView(title);
    }

    @OnClick({R.id.tv_selected, R.id.tv_sum})
    public void queryPersonClick(View v) {
        // At least one contact must be selected before the selected-list screen opens.
        if (Checker.isEmpty(selectedStaffInfos)) {
            Toast.makeText(this, R.string.must_need_one_contacts, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SelectedContactsShowActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_bottom_sure)
    public void bottomSureClick(View v) {
        if (Checker.isEmpty(selectedStaffInfos)) {
            Toast.makeText(this, R.string.must_need_one_contacts, Toast.LENGTH_SHORT).show();
        } else {
            String type = entranceData.getType();
            // A switch on a String throws NullPointerException when the type is null. Types that
            // match no case do nothing.
            switch (type) {
                case "addCommonPerson":
                    // Each selected staff member is converted and stored locally, then the picker
                    // screens and the selection are cleared.
                    for (StaffInfo info : selectedStaffInfos) {
                        LocalStaffInfoHelper.insertData(LocalStaffInfoHelper.convertLocal(info));
                    }
                    ContactsActivityManager.getDefault().clear();
                    clearSelectedStaffinfo();
                    break;
                case "addChatPerson": {
                    // makeDelay runs before the branch on the count. With more than one contact
                    // selected, a discussion is created. With exactly one, a private conversation
                    // opens. For example, 3 selected staff lead to a discussion holding their 3
                    // ids plus the current user's.
                    makeDelay();
                    int selectCount = selectedStaffInfos.size();
                    if (selectCount > 1) {
                        List<String> ids = getIds();
                        addDiscussion(ids, selectedStaffInfos);
                    } else if (selectCount == 1) {
                        StaffInfo staffInfo = selectedStaffInfos.get(0);
                        if (!Checker.isEmpty(staffInfo)) {
                            Intent userInfo2Conversation = new Intent(this, ConversationActivity.class);
                            ConversationBean cb = new ConversationBean();
                            cb.setcType(Conversation.ConversationType.PRIVATE);
                            cb.setTargetId(staffInfo.getStaffId());
                            cb.setTitle(staffInfo.getStaffName());
                            // The sex string is parsed to an int, falling back to 0 when it is not
                            // numeric.
                            cb.setGender(NumberUtils.toInt(staffInfo.getSex(), 0));
                            cb.setSenderId(UserManager.getInstance().getUser().getStaffId());
                            cb.setIconUrl(staffInfo.getIcon());
                            userInfo2Conversation.putExtra("conversationBean", cb);
                            startActivity(userInfo2Conversation);
                            ContactsActivityManager.getDefault().clear();
                            clearSelectedStaffinfo();
                        }
                    }
                }

                break;
                case "singleChatToDiscussion": {
                    // The existing one-to-one partner is added to the id list. If the partner is
                    // found in the local staff data, they are also added to the shared selection,
                    // so their name can appear in the discussion title.
                    List<String> ids = getIds();
                    String targetId = entranceData.getSingleChatId();
                    ids.add(targetId);
                    StaffInfo info = StaffInfoHelper.queryDataById(targetId);
                    if (!Checker.isEmpty(info)) {
                        selectedStaffInfos.add(info);
                    }
                    addDiscussion(ids, selectedStaffInfos);
                    break;
                }
                case "addPersonToWeb":
                    // Posts the selection under "add_staff_success", then clears the screens and
                    // the selection.
                    RxBus.getInstance().post("add_staff_success", selectedStaffInfos);
                    ContactsActivityManager.getDefault().clear();
                    clearSelectedStaffinfo();
                    break;

                case "addPersonToDiscussion": {
                    List<String> memberIds = getIds();
                    String discussionId = entranceData.getDiscussionId();
                    // On success, posts DISCUSSION_UPDATE, clears and finishes. onError does
                    // nothing, so the selection and the screen stay as they are.
                    RongIM.getInstance().addMemberToDiscussion(discussionId, memberIds, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            RxBus.getInstance().post("DISCUSSION_UPDATE", 0);
                            ContactsActivityManager.getDefault().clear();
                            clearSelectedStaffinfo();
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
                break;
                case "addPersonToGroup": {
                    makeDelay();
                    String groupId = entranceData.getGroupId();
                    String groupName = entranceData.getGroupName();
                    // The join request is sent only when a group id is present. A missing group
                    // name becomes "".
                    if (!Checker.isEmpty(groupId)) {
                        BaseUserInfo user = UserManager.getInstance().getUser();
                        groupName = Checker.isEmpty(groupName) ? "" : groupName;
                        List<String> staffIds = getIds();
                        StringBuilder sb = new StringBuilder();
                        for (String id : staffIds) {
                            sb.append(id);
                            sb.append(",");
                        }
                        // Drops the trailing comma. For ids "a" and "b", "a,b," becomes "a,b". The
                        // selection is known to be non-empty here, so the builder is never empty.
                        String listStaffId = sb.substring(0, sb.length() - 1);
                        // A successful response opens the group details with CLEAR_TOP and then
                        // clears and finishes. An unsuccessful one only toasts its message, if
                        // there is one. onFail and onNetworkError do nothing.
                        DataManager.joinGroupBatch(getApplicationContext(), user.getStaffId(), groupName, groupId, listStaffId, new Callback() {
                            @Override
                            public void onSuccess(Object response) {
                                ResponseBean rb = (ResponseBean) response;
                                if (rb.isSuccess()) {
                                    Intent groupIntent = new Intent(ContactBaseActivity.this, GroupInfoDetailsActivity.class);
                                    groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    groupIntent.putExtra("GROUP_TARGET", groupId);
                                    groupIntent.putExtra("GROUP_TITLE", entranceData.getGroupName());
                                    groupIntent.putExtra("IS_NEED_UPDATE", true);
                                    startActivity(groupIntent);
                                    ContactsActivityManager.getDefault().clear();
                                    clearSelectedStaffinfo();
                                    finish();
                                } else {
                                    if (!Checker.isEmpty(rb.getMessage())) {
                                        Toast.makeText(ContactBaseActivity.this, rb.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onFail(BaseResponseWrapper wrapper) {

                            }

                            @Override
                            public void onNetworkError(Throwable throwable) {

                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps the selection's order. A new list is built on each call, so callers may add to it.
     */
    private List<String> getIds() {
        List<String> ids = new ArrayList<>();
        for (StaffInfo info : selectedStaffInfos) {
            ids.add(info.getStaffId());
        }
        return ids;
    }

    private boolean delayFlag;

    /**
     * Starts a thread that holds delayFlag true for about 2000 ms. While the flag is true, a call
     * starts no new thread. The finally block resets the flag even if the sleep is interrupted.
     */
    private void makeDelay() {
        if (!delayFlag) {
            new Thread(() -> {
                delayFlag = true;
                try {
                    Thread.sleep(2000); //毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    delayFlag = false;
                }
                delayFlag = false;
            }).start();

        }

    }

    /**
     * 发送添加联系人成功的事件
     */
    protected void sendAddContactsSuccessMsg() {
        // Posts the shared selection list under "addContactsSuccess".
        RxBus.getInstance().post("addContactsSuccess", selectedStaffInfos);
    }

    /**
     * 跳转搜索页面
     */
    public void startSearchActivity(DepartmentInfo info) {
        // The department extra is added only when info is non-empty. Without it, the search is not
        // limited to one department.
        Intent intent = new Intent(this, AddContactsSearchActivity.class);
        if (!Checker.isEmpty(info)) {
            intent.putExtra("selectedDepartment", info);
        }
        startActivity(intent);
    }

    /**
     * 打开个人信息界面
     */
    public void startStaffActivity(StaffInfo info) {
        Intent intent = new Intent(this, StaffInfoActivity.class);
        if (!Checker.isEmpty(info)) {
            intent.putExtra("staff_info", info);
        }
        startActivity(intent);
    }

    /**
     * 选中和未选中都刷新数据
     */
    protected void updateSelectedStaffinfo(StaffInfo info) {
        // indexOf relies on StaffInfo equality. An existing entry is removed and a new one
        // appended, so one call adds and the next removes.
        int index = selectedStaffInfos.indexOf(info);
        if (index < 0) {
            selectedStaffInfos.add(info);
        } else {
            selectedStaffInfos.remove(index);
        }
        initBottomView();
    }

    protected void initBottomView() {
        int sum = selectedStaffInfos.size();
        // The selected-person string resource is filled with the count. All three bottom views
        // show the selected state only when the count is not zero.
        String text = String.format(getString(R.string.selected_person), sum);
        tvSum.setText(text);
        boolean hasSelected = sum != 0;
        tvSelected.setSelected(hasSelected);
        tvSum.setSelected(hasSelected);
        tvBottomSure.setSelected(hasSelected);
    }

    protected void clearSelectedStaffinfo() {
        selectedStaffInfos.clear();
    }

    /**
     * Does nothing when there are no ids. Otherwise the current user's id is appended to the
     * caller's list.
     */
    private void addDiscussion(final List<String> userList, List<StaffInfo> dataList) {
        if (!Checker.isEmpty(userList)) {
            BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
            userList.add(baseUserInfo.getStaffId());
            // The title is the current user's name plus at most 6 selected names, joined by "、".
            // With 8 selected, count is 6, the array holds 7 names, and the last 2 staff are left
            // out.
            int count = dataList.size() <= 6 ? dataList.size() : 6;
            int length = count + 1;
            String[] usernames = new String[length];
            usernames[0] = baseUserInfo.getStaffName();
            for (int i = 0; i < count; i++) {
                StaffInfo user = dataList.get(i);
                usernames[i + 1] = user.getStaffName();
            }
            final String newTitle = StringUtils.join(usernames, "、");

            // On success, opens the discussion chat, then clears and finishes. On error, returns
            // to HomeActivity with CLEAR_TOP and clears the selection, without calling finish()
            // here.
            RongIM.getInstance().createDiscussion(newTitle, userList, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(String discussionId) {
                    RongIM.getInstance().startDiscussionChat(ContactBaseActivity.this, discussionId, newTitle);
                    ContactsActivityManager.getDefault().clear();
                    clearSelectedStaffinfo();
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    ContactsActivityManager.getDefault().clear();
                    clearSelectedStaffinfo();
                }
            });
        }
    }
}
