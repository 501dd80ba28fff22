/*
 * Shows the chat-info screen for a one-to-one conversation whose partner id arrives in the
 * "PRIVATE_TARGET" intent extra. onCreate binds the views and, when that id is present, initView
 * fills a member grid with the partner's local staff record plus a trailing add cell. It then asks
 * RongIM for the conversation so the settings list (frequent contact, do-not-disturb, pin to top)
 * can show the current top and notification state. The shared fields info, isTop and status are
 * set before dealSetting reads them, and each toggle writes straight back to the local contact
 * store or to RongIM. Tapping the add cell hands the current members and the partner id to the
 * contact picker through ContactsDataManager, so the chat can become a discussion.
 */
package com.ch.smp.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.bean.GroupUserInfo;
import com.ch.smp.ui.im.utils.AddDiscussionDialog;
import com.ch.smp.ui.utils.CustRoundedCornersTransformation;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.disposables.Disposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrivateInfoDetailsActivity extends BaseActivity {
    private static final String TAG = "DiscussionInfoDetailsActivity";
    @BindView(R.id.rv_group_member_info)
    RecyclerView rvGroupMemberInfo;
    @BindView(R.id.rv_setting_info)
    RecyclerView rvSettingInfo;
    private String mTargetId;
    private Disposable disposable;
    private String newTitle;
    public BaseUserInfo mBaseUserInfo;
    /**
     * Backing list of the member grid, shared with getIdList; after setup it holds the partner
     * entry (when found) followed by the add-cell placeholder.
     */
    private List<GroupUserInfo> discussionInfos = new ArrayList<>();
    /**
     * Row labels resolved once when the class loads; the settings adapter tells rows apart by
     * comparing text against these entries, so index 0 is frequent contact, 1 is do-not-disturb
     * and 2 is pin to top.
     */
    public static final String[] settingInfo = {
            StringUtils.getStringFromResouce(R.string.set_frequent_contacts),
            StringUtils.getStringFromResouce(R.string.str_free_message),
            StringUtils.getStringFromResouce(R.string.str_top_chat)
    };
    private AddDiscussionDialog addDialog;
    /**
     * Set in the getConversation callback before dealSetting runs, and read when the settings rows
     * are bound.
     */
    private boolean isTop;
    private Conversation.ConversationNotificationStatus status;
    /**
     * The partner's staff record from StaffInfoHelper, or null when none is stored locally; used
     * by both the grid and the frequent-contact row.
     */
    private StaffInfo info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_member_info);
        // The back arrow is wired before the intent checks, so it works even on the path that
        // finishes right away.
        initLeftIcon();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mTargetId = intent.getStringExtra("PRIVATE_TARGET");
            mBaseUserInfo = UserManager.getInstance().getUser();
            // Binding must happen before initView, because dealGroupMember and dealSetting use the
            // two bound RecyclerViews.
            ButterKnife.bind(this);
            // Every later query keys on the target id, so a missing or empty id closes the screen
            // instead of building it.
            if (Checker.isEmpty(mTargetId)) {
                finish();
            } else {
                initView();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the "DISCUSSION_UPDATE" RxBus registration tied to disposable when the screen is
        // destroyed.
        RxBus.getInstance().unregister("DISCUSSION_UPDATE", disposable);
    }


    /**
     * initData must run before dealGroupMember so the partner comes ahead of the add cell. The
     * settings list is built only inside the success callback, so on a RongIM error it stays
     * empty.
     */
    private void initView() {
        initData();
        dealGroupMember();
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation falls back to not pinned and NOTIFY, so status is never null
                // when dealSetting compares it.
                if (conversation != null) {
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
     * When no staff record matches the id, nothing is added and the grid later shows only the add
     * cell.
     */
    private void initData() {
        info = StaffInfoHelper.queryDataById(mTargetId);
        setImTitle(StringUtils.getStringFromResouce(R.string.str_chat_info));
        if (info != null) {
            GroupUserInfo groupUserInfo = GroupUserInfo.copy(info);
            groupUserInfo.setAddIcon(false);
            groupUserInfo.setAddIcon(false);
            discussionInfos.add(groupUserInfo);
        }


    }


    private void dealGroupMember() {
        // The placeholder is appended last so it renders as the final cell of the five-column
        // grid; with a known partner the list is [partner, add].
        discussionInfos.add(new GroupUserInfo(true));
        GridLayoutManager layoutManager = new GridLayoutManager(PrivateInfoDetailsActivity.this, 5);
        rvGroupMemberInfo.setLayoutManager(layoutManager);

        rvGroupMemberInfo.setAdapter(new CommonAdapter<GroupUserInfo>(PrivateInfoDetailsActivity.this, R.layout.item_group_member_info, discussionInfos) {
            @Override
            protected void convert(ViewHolder holder, GroupUserInfo info, int position) {
                if (info.isAddIcon()) {
                    holder.getView(R.id.tv_member_name).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_member_position).setVisibility(View.INVISIBLE);
                    // Add cell: pick contacts to turn this private chat into a discussion
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener((View v) -> {
                        Intent intent = new Intent(PrivateInfoDetailsActivity.this, AddContactsActivity.class);
                        ConnectContactsData data = new ConnectContactsData();
                        data.setType("singleChatToDiscussion");
                        // Current members are passed as the ignore list, so the picker will not
                        // offer them again.
                        data.setIngoreStaffinfo(getIdList());
                        data.setSingleChatId(mTargetId);
                        // The picker gets its request from ContactsDataManager rather than from
                        // the intent, so updateData has to run before startActivity.
                        ContactsDataManager.getDefault().updateData(data);
                        startActivity(intent);
                    });
                } else {
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener((View v) -> {
                        Intent intent = new Intent(getApplicationContext(), StaffInfoActivity.class);
                        intent.putExtra("staff_info", info);
                        startActivity(intent);
                    });
                    holder.getView(R.id.tv_member_name).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_member_name, info.getStaffName());
                    int ic_default;
                    // A sex value of "0" selects the male default avatar. Any other value, null
                    // included, selects the female one, which then serves as placeholder, error
                    // and fallback image.
                    if ("0".equals(info.getSex())) {
                        ic_default = R.drawable.ic_avatar_male;
                    } else {
                        ic_default = R.drawable.ic_avatar_female;
                    }
                    GlideImageLoader.Options options = new GlideImageLoader.Options().setError(ic_default)
                            .setFallback(ic_default)
                            .setPlaceHolder(ic_default);
                    // The photo address is a fixed server path plus "b_" and the member's icon
                    // name, drawn with rounded corners.
                    GlideImageLoader.loadImage((ImageView) holder.getView(R.id.iv_memeber_avatar),
                            "http://files.example:7001/smp_interfaces/uploadfile/photo/b_" + info.getIcon(), options, new CustRoundedCornersTransformation(mContext,
                                    mContext.getResources().getDimensionPixelSize(R.dimen.dimen_conversation_avatar_bg_corner), 2));
                }
            }
        });

    }

    /**
     * Members that have a staff id, to be left out of the contact picker.
     */
    private ArrayList<StaffInfo> getIdList() {
        ArrayList<StaffInfo> tempList = new ArrayList<>();
        for (GroupUserInfo userInfo : discussionInfos) {
            // The add-cell placeholder has no staff id, so it is skipped; for [partner, add] the
            // result is [partner].
            if (!Checker.isEmpty(userInfo) && !Checker.isEmpty(userInfo.getStaffId())) {
                tempList.add(userInfo);
            }
        }
        return tempList;
    }


    /**
     * Called from the getConversation success callback, so isTop and status are already set when
     * rows bind.
     */
    private void dealSetting() {
        final List<String> data = Arrays.asList(settingInfo);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSettingInfo.setLayoutManager(linearLayoutManager);
        rvSettingInfo.addItemDecoration(new DividerItemDecoration(this, linearLayoutManager.getOrientation()));
        rvSettingInfo.setAdapter(new CommonAdapter<String>(this, R.layout.item_group_setting, data) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_setting_title, s);
                CheckBox cb = holder.getView(R.id.cb_setting_info);
                if (data.get(position).equals(settingInfo[0])) {
                    List<StaffInfo> staffInfos = LocalStaffInfoHelper.queryLocalData();
                    // Uses StaffInfo.equals through List.contains to decide whether the partner is
                    // already in the local frequent list.
                    boolean contains = staffInfos.contains(info);
                    holder.setChecked(R.id.cb_setting_info, contains);
                } else if (data.get(position).equals(settingInfo[1])) {
                    holder.setChecked(R.id.cb_setting_info, status.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB));
                } else if (data.get(position).equals(settingInfo[2])) {
                    holder.setChecked(R.id.cb_setting_info, isTop);
                }
                // Each change acts at once: the first row edits the local store, the second
                // changes notification status and the third pins the chat.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (data.get(position).equals(settingInfo[0])) {
                            // Checking inserts a local copy only when info exists, while
                            // unchecking always deletes by converting info.
                            if (isChecked) {
                                if (!Checker.isEmpty(info)) {
                                    LocalStaffInfoHelper.insertData(LocalStaffInfoHelper.convertLocal(info));
                                }
                            } else {
                                LocalStaffInfoHelper.deleteData(LocalStaffInfoHelper.convertLocal(info));
                            }
                        } else if (data.get(position).equals(settingInfo[1])) {
                            // Passes the box itself so setNoDisturbing reads the new state from
                            // isChecked.
                            setNoDisturbing((CheckBox) compoundButton);
                        } else if (data.get(position).equals(settingInfo[2])) {
                            // The pin result is ignored, and isTop is not updated here.
                            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, mTargetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });
                        }

                    }
                });

            }
        });
    }

    /**
     * Turns do-not-disturb on or off for this chat, following the check box.
     *
     * @param cb
     */
    private void setNoDisturbing(CheckBox cb) {
        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY; the callbacks do nothing, so the
        // status field keeps its earlier value.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, mTargetId, cb.isChecked() ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Styles the shared header title as white 16sp text, centred vertically; an empty or null
     * title shows blank text.
     */
    private void setImTitle(String mTitle) {
        TextView tv = (TextView) findViewById(R.id.tv_header_title);
        tv.setVisibility(View.VISIBLE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setText(Checker.isEmpty(mTitle) ? "" : mTitle);
    }

    /**
     * Shows the header's left arrow and makes it close the screen.
     */
    private void initLeftIcon() {
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        iv_header_left.setVisibility(View.VISIBLE);
        GlideImageLoader.loadImage(iv_header_left, R.drawable.left);
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
