/*
 * Shows the details screen of a group chat: a grid of member avatars, the group announcement, mute
 * and pin switches for the conversation, a group QR code and a leave button. onCreate reads the
 * group id and title from the launching intent and calls updateList. updateList fetches the group
 * from the server and matches each member's staff id against the local staff store. initView then
 * builds the member grid and asks the IM client for the conversation's pin and notification state
 * before it builds the settings list. The data is fetched again when an "UPDATE_ANNOUNCE" event
 * arrives on RxBus, or on resume when the intent carries IS_NEED_UPDATE. Leaving goes through a
 * confirmation activity, and its result starts the quit request.
 */
package com.ch.smp.ui.im;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseGroupInfoBean;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ChatGroupInfoBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.QRBean;
import com.ch.smp.ui.bean.QRDataBean;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.bean.GroupUserInfo;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.im.utils.AddDiscussionDialog;
import com.ch.smp.ui.utils.CustRoundedCornersTransformation;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupInfoDetailsActivity extends BaseActivity {
    public static final String GROUP_TARGET_ID = "GROUP_TARGET_ID";
    public static final String GROUP_TARGET_NAME = "GROUP_TARGET_NAME";
    public static final String FILTER_DATA = "FILTER_DATA";
    /**
     * Labels of the two settings rows, read from string resources when the class loads.
     * dealSetting compares each row's text with index 0 (mute) and index 1 (pin) to decide what
     * its checkbox drives, so the order of this array fixes each row's behaviour.
     */
    public static final String[] settingInfo = {StringUtils.getStringFromResouce(R.string.str_free_message)
            , StringUtils.getStringFromResouce(R.string.str_top_chat)};
    /**
     * Action of the broadcast sent after the server confirms the user has left and the local
     * conversation has been removed.
     */
    public static final String BROADCAST_QUIET_GROUP_SUCCESS = "broadcast_quiet_group_success";
    private static final int REQ_CODE_CHANGE_ANNOUNCE = 0x121;
    private static final String TAG = "GroupInfoDetailsActivity";
    @BindView(R.id.rv_group_member_info)
    RecyclerView rvGroupMemberInfo;
    @BindView(R.id.btn_delete_exit)
    Button btnDeleteExit;
    @BindView(R.id.rv_setting_info)
    RecyclerView rvSettingInfo;
    @BindView(R.id.tv_discussion_name)
    TextView tvDiscussionName;
    @BindView(R.id.cl_group_announce_content_container)
    ViewGroup clGroupAnnounceContentContainer;
    @BindView(R.id.tv_group_announce_content)
    TextView tvGroupAnnounceContent;
    /**
     * Used both as the id in server requests and as the IM target id of the GROUP conversation.
     * onCreate finishes the activity when it is empty, so later methods run only with a non-empty
     * id.
     */
    private String mGroupTargetId;
    private String mGroupTitle;
    /**
     * Filled together with status by initView's conversation lookup before dealSetting runs. The
     * two values set the starting state of the pin and mute checkboxes.
     */
    private boolean isTop;
    private Conversation.ConversationNotificationStatus status;
    public BaseUserInfo mBaseUserInfo;
    /**
     * Rebuilt on every successful fetch. Holds one entry per member found locally and, when
     * getAddIconStatus allows, one trailing add-icon entry.
     */
    private List<GroupUserInfo> groupUserInfos;
    private AddDiscussionDialog addDialog;
    /**
     * Staff records of the members found locally. The contact picker receives them as the people
     * to leave out when adding to the group.
     */
    private ArrayList<StaffInfo> mStaffInfos = new ArrayList<>();
    private Disposable mAnnounceObserver;
    /**
     * Last group info returned by the server. It stays null until the first fetch succeeds, and
     * onAnnounceClick does nothing until then.
     */
    private ChatGroupInfoBean mChatGroupInfoBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_info);
        // Runs after setContentView because it looks up the header views in the inflated layout.
        initLeftIcon();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mGroupTargetId = intent.getStringExtra("GROUP_TARGET");
            mGroupTitle = intent.getStringExtra("GROUP_TITLE");
            mBaseUserInfo = UserManager.getInstance().getUser();
            // Binding must happen before updateList, because its callback writes to the bound
            // views.
            ButterKnife.bind(this);
            if (Checker.isEmpty(mGroupTargetId)) {
                finish();
            } else {
                updateList();
            }
        }

    }

    /**
     * Fetches the group and rebuilds the member list. A member whose staff id StaffInfoHelper
     * cannot find is skipped: for 6 members with 1 unknown, the grid shows 5 avatars. Failures and
     * network errors are ignored, so the screen keeps what it showed before.
     */
    private void updateList() {
        DataManager.getChatGroupInfo(mGroupTargetId, new Callback() {
            @Override
            public void onSuccess(Object response) {
                ResponseBean responseBean = (ResponseBean) response;
                mChatGroupInfoBean = (ChatGroupInfoBean) responseBean.getData();
                if (!Checker.isEmpty(mChatGroupInfoBean)) {
                    // The announcement row is shown only when the group has a non-empty
                    // announcement.
                    clGroupAnnounceContentContainer.setVisibility(Checker.isEmpty(mChatGroupInfoBean.getAnnounce()) ? View.GONE : View.VISIBLE);
                    List<BaseGroupInfoBean> data = mChatGroupInfoBean.getGroupStaffList();
                    groupUserInfos = new ArrayList<>();
                    for (BaseGroupInfoBean gb : data) {
                        StaffInfo info = StaffInfoHelper.queryDataById(gb.getStaffId());
                        if (info != null) {
                            mStaffInfos.add(info);
                        }

                        if (!Checker.isEmpty(info)) {
                            // Copied into a GroupUserInfo with the add flag cleared, so the
                            // adapter draws it as a member cell.
                            GroupUserInfo groupInfo = GroupUserInfo.copy(info);
                            groupInfo.setAddIcon(false);
                            groupUserInfos.add(groupInfo);
                        }
                    }
                    // Builds the grid and settings first; the announcement text is set afterwards.
                    initView();
                    try {
                        // The announcement is stored URL-encoded and decoded as UTF-8 for display,
                        // so "a%20b" becomes "a b" and "+" becomes a space; no announcement shows
                        // as empty text. If decoding throws, the old text stays.
                        String announce = Checker.isEmpty(mChatGroupInfoBean.getAnnounce()) ? "" : URLDecoder.decode(mChatGroupInfoBean.getAnnounce(), "UTF-8");
                        tvGroupAnnounceContent.setText(announce);
                    } catch (UnsupportedEncodingException ignored) {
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

    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister("UPDATE_ANNOUNCE", mAnnounceObserver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Checker.isEmpty(getIntent())) {
            finish();
        }
        // A launching intent with IS_NEED_UPDATE set to true causes a fetch on every resume.
        // Without it, the screen reloads only through the RxBus event.
        boolean isUpdate = getIntent().getBooleanExtra("IS_NEED_UPDATE", false);
        if (isUpdate) {
            updateList();
        }
    }

    /**
     * Order matters. The title and grid are built at once, but dealSetting runs only inside the
     * async lookup callback, so the switches start from the conversation's real state. If the
     * lookup fails, the settings list is not built.
     */
    private void initView() {
        initData();
        dealGroupMember();
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, mGroupTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                //针对此会话探测置顶和免打扰
                if (conversation != null) {
                    // When the client has no such conversation, the defaults are not pinned and
                    // NOTIFY, so both checkboxes start unchecked.
                    isTop = conversation.isTop();
                    status = conversation.getNotificationStatus();
                } else {
                    isTop = false;
                    status = Conversation.ConversationNotificationStatus.NOTIFY;
                }
                dealSetting();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Sets the group name and header title, then subscribes to announcement updates, replacing
     * the subscription of the previous initView. Each event reruns updateList, which on success
     * runs initView again.
     */
    private void initData() {
        tvDiscussionName.setText(Checker.isEmpty(mGroupTitle) ? "" : mGroupTitle);
        setImTitle(StringUtils.getStringFromResouce(R.string.str_group_member_info));
        //注册公告更新（先注销上次 initView 的订阅，避免重复刷新）
        RxBus.getInstance().unregister("UPDATE_ANNOUNCE", mAnnounceObserver);
        mAnnounceObserver = RxBus.getInstance().register("UPDATE_ANNOUNCE").subscribe(announce -> {
            updateList();
        });
    }

    /**
     * The add entry is appended last, so it fills the cell after the final member. The grid has 5
     * columns: 7 members plus the add cell give rows of 5 and 3.
     */
    private void dealGroupMember() {
        boolean show = getAddIconStatus();
        if (show) {
            GroupUserInfo user = new GroupUserInfo(true);
            groupUserInfos.add(user);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        rvGroupMemberInfo.setLayoutManager(layoutManager);
        CommonAdapter<GroupUserInfo> adapter = new CommonAdapter<GroupUserInfo>(this, R.layout.item_group_member_info, groupUserInfos) {
            @Override
            protected void convert(ViewHolder holder, GroupUserInfo info, int position) {
                if (info.isAddIcon()) {
                    // The add cell hides name and position with INVISIBLE rather than GONE, so it
                    // keeps the same height as member cells.
                    holder.getView(R.id.tv_member_name).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_member_position).setVisibility(View.INVISIBLE);
                    // The picker gets its input from ContactsDataManager rather than from intent
                    // extras. The data is stored before startActivity so the picker can read it:
                    // the mode, the group id and name, and the current members to leave out.
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener(v -> {
                        Intent intent = new Intent(GroupInfoDetailsActivity.this, AddContactsActivity.class);
                        ConnectContactsData data = new ConnectContactsData();
                        data.setType("addPersonToGroup");
                        data.setGroupId(mGroupTargetId);
                        data.setGroupName(mGroupTitle);
                        data.setIngoreStaffinfo(mStaffInfos);
                        ContactsDataManager.getDefault().updateData(data);
                        GroupInfoDetailsActivity.this.startActivity(intent);
                    });
                } else {
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener(v -> {
                        // The staff record is looked up again by id at click time and passed to
                        // the profile screen as "staff_info".
                        StaffInfo staff = StaffInfoHelper.queryDataById(info.getStaffId());
                        Intent intent = new Intent(getApplicationContext(), StaffInfoActivity.class);
                        intent.putExtra("staff_info", staff);
                        startActivity(intent);
                    });
                    // Name and position are made visible again because a recycled holder may last
                    // have shown the add cell with these hidden.
                    holder.getView(R.id.tv_member_name).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_member_position).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_member_name, info.getStaffName());
                    holder.setText(R.id.tv_member_position, info.getPosnDescr());
                    // Sex "0" picks the male drawable; any other value, including null, picks the
                    // female one. The same drawable serves as placeholder, error and fallback
                    // image.
                    int avatar = "0".equals(info.getSex()) ? R.drawable.ic_avatar_male : R.drawable.ic_avatar_female;
                    GlideImageLoader.Options options = new GlideImageLoader.Options().setError(avatar).setFallback(avatar).setPlaceHolder(avatar);
                    // The avatar address is the fixed photo path with "b_" and the member's icon
                    // name appended. The image is drawn with rounded corners.
                    GlideImageLoader.loadImage((ImageView) holder.getView(R.id.iv_memeber_avatar)
                            , "http://img-host.example:7001/smp_interfaces/uploadfile/photo/b_" + info.getIcon(), options,
                            new CustRoundedCornersTransformation(mContext, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_conversation_avatar_bg_corner), 2));
                }
            }
        };
        rvGroupMemberInfo.setAdapter(adapter);
    }

    /**
     * 添加按钮是否显示
     **/
    private boolean getAddIconStatus() {
        // The add cell is hidden only when the group_gtype value kept in ContextManager equals 3;
        // any other value shows it.
        return !(Contracts.GroupContracts.GROUP_TYPE_FACT_TOFACE == ContextManager.optIntData("group_gtype"));
    }

    /**
     * Collects the staff ids of the current entries. Entries that are null or have an empty staff
     * id are skipped.
     */
    private ArrayList<String> getIdList() {
        ArrayList<String> tempList = new ArrayList<>();
        for (GroupUserInfo userInfo : groupUserInfos) {
            if (!Checker.isEmpty(userInfo) && !Checker.isEmpty(userInfo.getStaffId())) {
                tempList.add(userInfo.getStaffId());
            }
        }
        return tempList;
    }

    /**
     * Builds the two-row settings list. Each row's role depends only on its text, so if both
     * string resources had the same text, both rows would act as the mute switch.
     */
    private void dealSetting() {
        List<String> data = Arrays.asList(settingInfo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSettingInfo.setLayoutManager(linearLayoutManager);
        rvSettingInfo.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        CommonAdapter<String> adapter = new CommonAdapter<String>(this, R.layout.item_group_setting, data) {
            @Override
            protected void convert(ViewHolder holder, String settingName, int position) {
                holder.setText(R.id.tv_setting_title, settingName);
                CheckBox cb = holder.getView(R.id.cb_setting_info);

                if (data.get(position).equals(settingInfo[0])) {
                    // The mute row is checked when the conversation status is DO_NOT_DISTURB.
                    holder.setChecked(R.id.cb_setting_info, status.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB));
                } else if (data.get(position).equals(settingInfo[1])) {
                    holder.setChecked(R.id.cb_setting_info, isTop);
                }
                // The listener is attached after the initial check state is applied, so this new
                // listener does not send that state back to the IM client.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (data.get(position).equals(settingInfo[0])) {
                            // The checkbox itself is passed on, and setNoDisturbing reads its
                            // current checked state.
                            setNoDisturbing((CheckBox) buttonView);
                        } else if (data.get(position).equals(settingInfo[1])) {
                            // Pins or unpins the conversation in the IM client. The result is
                            // ignored and isTop is not updated.
                            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, mGroupTargetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                        }
                    }
                });

            }
        };
        rvSettingInfo.setAdapter(adapter);
    }

    /**
     * A checked box maps to DO_NOT_DISTURB and an unchecked one to NOTIFY. The result callbacks
     * are empty, so the checkbox keeps what the user chose.
     */
    private void setNoDisturbing(CheckBox cb) {
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, mGroupTargetId,
                cb.isChecked() ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }



    /**
     * Any earlier preview under the tag qrcode_preview is removed first. The QR content is a
     * QRBean of type "2" holding data with cType 3, the group title and target id, and gType when
     * it is not -1. It is serialized to JSON with Gson.
     */
    @OnClick(R.id.tv_quiet_group)
    public void onQrcodeClick(View v) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("qrcode_preview");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        QRBean json = new QRBean();
        QRDataBean dataJson = new QRDataBean();
        json.setType("2");
        dataJson.setcType(3);
        int gType = ContextManager.optIntData("group_gtype");
        if (gType != -1) {
            dataJson.setgType(gType);
        }
        dataJson.setTitle(mGroupTitle);
        dataJson.setTargetId(mGroupTargetId);
        json.setDataBean(dataJson);
        DialogFragment newFragment = QrcodeDialogFragment.newInstance(GsonFactory.create().toJson(json));
        newFragment.show(getSupportFragmentManager(), "qrcode_preview");

    }

    @OnClick(R.id.cl_group_announce_content_container)
    public void onAnnounceClick(View v) {
        // Does nothing until the first successful fetch. With an announcement, the viewer receives
        // the whole group bean; without one, the editor receives just the group id.
        if (!Checker.isEmpty(mChatGroupInfoBean)) {
            //已有公告时查看公告
            if (!Checker.isEmpty(mChatGroupInfoBean.getAnnounce())) {
                Intent intent = new Intent(getApplicationContext(), GroupAnnounceActivity.class);
                intent.putExtra("EXTRA_DATA", mChatGroupInfoBean);
                startActivity(intent);
            } else {
                //没有公告时进入编辑
                Intent intent = new Intent(getApplicationContext(), GroupAnnounceEditActivity.class);
                intent.putExtra("GROUP_ID", mChatGroupInfoBean.getChatGroupId());
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.btn_delete_exit)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete_exit:
                // Opens the confirmation dialog activity with request code 123. onActivityResult
                // goes on only when that request returns result code 0x100.
                Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
                intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
                intent.putExtra("CONTENT", getString(R.string.str_exit_confirm));
                intent.putExtra("CANCELABLE", false);
                startActivityForResult(intent, 123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or request 123 with another result, is handed to the superclass.
        if (requestCode == 123 && resultCode == AlertActivity.BTN_TYPE_CONFIRM) {
            // Quitting needs a current user with a non-empty token; otherwise the confirmation has
            // no effect.
            if (!Checker.isEmpty(mBaseUserInfo) && !Checker.isEmpty(mBaseUserInfo.getToken())) {

                DataManager.quitGroup(getApplicationContext(), mBaseUserInfo.getStaffId(), mGroupTitle, mGroupTargetId, new Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        ResponseBean responseBean = (ResponseBean) response;
                        boolean success = responseBean.isSuccess();
                        if (success) {
                            // Runs only after the server reports success. It waits 1000 ms, then
                            // removes the local GROUP conversation, broadcasts the quit and closes
                            // the screen. A failed response leaves the user on this screen.
                            new Handler().postDelayed(() -> {
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, mGroupTargetId);
                                Intent intent = new Intent(BROADCAST_QUIET_GROUP_SUCCESS);
                                sendBroadcast(intent);
                                finish();
                            }, 1000);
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
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
    }

    /**
     * Dialog that renders a string as a QR code. The string travels in the fragment arguments
     * under "code", so it is still there after the fragment is recreated.
     */
    public static class QrcodeDialogFragment extends DialogFragment {
        private String code;

        static QrcodeDialogFragment newInstance(String code) {
            QrcodeDialogFragment qrcodeDialogFragment = new QrcodeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            qrcodeDialogFragment.setArguments(bundle);
            return qrcodeDialogFragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_qrcode_preview, container, false);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            // Without arguments there is nothing to encode, so the dialog closes itself.
            if (arguments == null) {
                dismiss();
            } else {
                code = arguments.getString("code");
                // Removes the dialog title bar and applies the AppCompat dialog theme.
                setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            ImageView previewView = (ImageView) view.findViewById(R.id.iv_group_qrcode_preview);
            try {
                // Encodes the string as a QR bitmap of size 300. Any encoding failure closes the
                // dialog instead of showing an empty image.
                previewView.setImageBitmap(EncodingHandler.createQRCode(code, 300));
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    /**
     * Shows the header title in white 16sp text, centered vertically. A null or empty title shows
     * as an empty string.
     */
    private void setImTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.tv_header_title);
        tv.setVisibility(View.VISIBLE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setText(Checker.isEmpty(title) ? "" : title);
    }

    /**
     * 初始化左标识 -- 图标
     */
    private void initLeftIcon() {
        // The header's left icon acts as a back button that finishes this activity.
        ImageView ivHeaderLeft = (ImageView) findViewById(R.id.iv_header_left);
        ivHeaderLeft.setVisibility(View.VISIBLE);
        GlideImageLoader.loadImage(ivHeaderLeft
                , R.drawable.left);
        ivHeaderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
