/*
 * Shows a RongIM discussion's members, name and per-conversation settings, and lets the user
 * rename it, add members, toggle do-not-disturb and pinning, or quit it. onCreate reads the target
 * id from the launching intent and subscribes to the RxBus "DISCUSSION_UPDATE" event. Both that
 * event and the first call run updateList, which fetches the discussion, maps member ids to
 * locally stored StaffInfo records and then rebuilds the screen through initView. initView fills
 * the title and member grid at once, then asks RongIM for the conversation so the settings list
 * starts from the current pinned and notification state. Rename and exit each go through a dialog
 * or confirmation screen before calling RongIM, and a QR dialog encodes a JSON description of the
 * discussion.
 */
package com.ch.smp.ui.im;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.bean.QRBean;
import com.ch.smp.ui.bean.QRDataBean;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.bean.GroupUserInfo;
import com.ch.smp.ui.im.utils.AddDiscussionDialog;
import com.ch.smp.ui.utils.CustRoundedCornersTransformation;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscussionInfoDetailsActivity extends BaseActivity {
    public static final String DISCUSSION_TARGET_ID = "DISCUSSION_TARGET_ID";
    private static final String TAG = DiscussionInfoDetailsActivity.class.getSimpleName();
    /**
     * String resource ids for the two setting rows, in display order. dealSetting tells rows apart
     * by comparing a row's value with index 0 (notification status, do-not-disturb) or index 1
     * (pin to top), so reordering this array changes which row drives which call.
     */
    public static final Integer[] settingInfo={R.string.str_free_message,R.string.str_top_chat};
    @BindView(R.id.tv_discussion_name)
    TextView tvDiscussionName;
    @BindView(R.id.rv_group_member_info)
    RecyclerView rvGroupMemberInfo;
    @BindView(R.id.rv_setting_info)
    RecyclerView rvSettingInfo;
    @BindView(R.id.cl_group_announce)
    ConstraintLayout clGroupAnnounce;
    @BindView(R.id.cl_group_qrcode)
    ConstraintLayout clGroupQRCode;
    @BindView(R.id.btn_delete_exit)
    Button btnDeleteExit;
    private String mDiscussionTargetID;
    private String mDiscussionTitle;
    /**
     * Members that resolved to a local StaffInfo; rebuilt on every updateList, and dealGroupMember
     * then appends one extra add-member entry to it.
     */
    private List<GroupUserInfo> discussionInfos;
    public BaseUserInfo mBaseUserInfo;
    private Disposable disposable;
    /**
     * isTop and status are first seeded from intent extras, then replaced by the conversation
     * lookup in initView before dealSetting reads them.
     */
    private boolean isTop;
    private Conversation.ConversationNotificationStatus status;
    /**
     * Kept in a field so the confirm listener can read the dialog's input after the user taps
     * confirm.
     */
    private AddDiscussionDialog addDialog;
    /**
     * Held in a field so the rename success callback shows and broadcasts the same text that was
     * sent to RongIM.
     */
    private String newTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_info);
        initLeftIcon();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // The target id is read from the "DISCUSSION_TARGET" extra; title, pin flag and
            // notification status come from their own extras.
            mDiscussionTargetID = intent.getStringExtra("DISCUSSION_TARGET");
            mDiscussionTitle = intent.getStringExtra("DISCUSSION_TITLE");
            isTop = intent.getBooleanExtra("MESSAGE_TOP",false);
            status = (Conversation.ConversationNotificationStatus) intent.getSerializableExtra("MESSAGE_NOTIFY");
            mBaseUserInfo = UserManager.getInstance().getUser();
            // Binding must happen before the visibility calls below, because the @BindView fields
            // are null until then.
            ButterKnife.bind(this);
            // The announcement and QR code rows are always hidden on this screen.
            clGroupAnnounce.setVisibility(View.GONE);
            clGroupQRCode.setVisibility(View.GONE);
            // Without a target id there is nothing to query, so the activity closes instead of
            // subscribing.
            if (Checker.isEmpty(mDiscussionTargetID)){
                finish();
            }else{
                // Any later post of "DISCUSSION_UPDATE" re-runs updateList, which rebuilds the
                // member list and both adapters from scratch; the Disposable is kept for
                // unregistering in onDestroy.
                Observable<Object> observable = RxBus.getInstance().register("DISCUSSION_UPDATE");
                disposable = observable.subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        updateList();
                    }
                });
                updateList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("DISCUSSION_UPDATE",disposable);
    }


    /**
     * Loads the discussion asynchronously and keeps only members that have a local StaffInfo
     * record; for example, four member ids of which one is unknown locally give three entries. If
     * none resolve, the activity finishes; otherwise the whole screen is rebuilt.
     */
    private void updateList() {
        RongIM.getInstance().getDiscussion(mDiscussionTargetID, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                // The server's name replaces the intent title, so the rename dialog and QR code
                // use the current name.
                mDiscussionTitle = discussion.getName();
                discussionInfos=new ArrayList<>();
                for(String staffId:discussion.getMemberIdList()){
                    StaffInfo info = StaffInfoHelper.queryDataById(staffId);
                    if(!Checker.isEmpty(info)){
                        GroupUserInfo groupUserInfo = GroupUserInfo.copy(info);
                        // Marks a real member so the grid adapter shows the avatar branch rather
                        // than the add-member button.
                        groupUserInfo.setAddIcon(false);
                        discussionInfos.add(groupUserInfo);
                    }
                }
                if(Checker.isEmpty(discussionInfos)){
                    finish();
                }else{
                    initView();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * Order matters: initData and dealGroupMember need only the discussion data, while dealSetting
     * waits for the conversation callback so the checkboxes start from the stored state.
     */
    private void initView() {
        initData();
        dealGroupMember();
        RongIM.getInstance().getConversation(Conversation.ConversationType.DISCUSSION, mDiscussionTargetID, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation means no local record exists, so the settings fall back to
                // not pinned and normal notifications.
                if(conversation!=null){
                    isTop = conversation.isTop();
                    status = conversation.getNotificationStatus();
                }else{
                    isTop = false;
                    status = Conversation.ConversationNotificationStatus.NOTIFY;
                }

                dealSetting();
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });




    }

    private void initData() {

        // A missing name shows as blank instead of the text "null".
        tvDiscussionName.setText(Checker.isEmpty(mDiscussionTitle)?"":mDiscussionTitle);
        setImTitle(StringUtils.getStringFromResouce(R.string.str_group_member_info));

    }

    /**
     * Appends the add-member entry last, so it is always the final grid cell. With five columns,
     * for example, seven members plus that entry fill one full row and a second row of three.
     */
    private void dealGroupMember() {
        //添加成员图标
        discussionInfos.add(new GroupUserInfo(true));
        GridLayoutManager layoutManager=new GridLayoutManager(this,5);
        rvGroupMemberInfo.setLayoutManager(layoutManager);
        rvGroupMemberInfo.setAdapter(new CommonAdapter<GroupUserInfo>(this,R.layout.item_group_member_info,discussionInfos) {
            @Override
            protected void convert(ViewHolder holder, GroupUserInfo groupUserInfos,final  int position) {
                // The add entry hides the name and position text but keeps the avatar view as its
                // click target.
                if(groupUserInfos.isAddIcon()){//显示添加头像
                    holder.getView(R.id.tv_member_name).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_member_position).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener(item->{
                        //添加成员
                        Intent intent = new Intent(DiscussionInfoDetailsActivity.this, AddContactsActivity.class);
                        // The type, the members to leave out and the discussion id travel through
                        // the ContactsDataManager singleton rather than the intent, so updateData
                        // must run before startActivity.
                        ConnectContactsData data = new ConnectContactsData();
                        data.setType("addPersonToDiscussion");
                        data.setIngoreStaffinfo(getIdList());
                        data.setDiscussionId(mDiscussionTargetID);
                        ContactsDataManager.getDefault().updateData(data);
                        startActivity(intent);
                    });
                }else{//显示人像
                    holder.getView(R.id.iv_memeber_avatar).setOnClickListener(item->{
                        // The record is looked up again at click time, so the details screen gets
                        // the stored StaffInfo rather than the grid's copy.
                        StaffInfo staff = StaffInfoHelper.queryDataById(groupUserInfos.getStaffId());
                        //查看成员信息
                        Intent intent = new Intent(getApplicationContext(), StaffInfoActivity.class);
                        intent.putExtra("staff_info", staff);
                        startActivity(intent);
                    });
                    holder.getView(R.id.tv_member_name).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_member_position).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_member_name,groupUserInfos.getStaffName());
                    holder.setText(R.id.tv_member_position,groupUserInfos.getPosnDescr());
                    // Sex "0" gets the male default avatar; any other value, including null, gets
                    // the female one.
                    int defaulticon =R.drawable.ic_avatar_male;
                    if(!"0".equals(groupUserInfos.getSex())){
                        defaulticon =R.drawable.ic_avatar_female;
                    }
                    // The same default drawable serves as placeholder, error and fallback image,
                    // so a missing photo still shows a gendered avatar.
                    GlideImageLoader.Options options = new GlideImageLoader.Options().setError(defaulticon).setFallback(defaulticon).setPlaceHolder(defaulticon);
                    // The photo path is the member's icon value with a "b_" prefix, drawn with
                    // rounded corners whose radius comes from a dimension resource.
                    GlideImageLoader.loadImage((ImageView) holder.getView(R.id.iv_memeber_avatar),
                            "http://smp.example:7001/smp_interfaces/uploadfile/photo/b_"+groupUserInfos.getIcon(), options,
                            new CustRoundedCornersTransformation(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.dimen_conversation_avatar_bg_corner),
                                    2));

                }

            }
        });
    }

    /**
     * Collects non-null entries that have a staff id, which skips any entry without one. Each
     * GroupUserInfo is added directly as a StaffInfo, so the list passed on holds the grid's own
     * objects.
     */
    private ArrayList<StaffInfo> getIdList() {
        ArrayList<StaffInfo> tempList = new ArrayList<>();
        for (GroupUserInfo userInfo : discussionInfos) {
            if (!Checker.isEmpty(userInfo) && !Checker.isEmpty(userInfo.getStaffId()))
                tempList.add(userInfo);
        }
        return tempList;
    }


    /**
     * Builds a vertical two-row list from settingInfo, each row with a title and a checkbox bound
     * to the conversation's stored state.
     */
    private void dealSetting() {
        List<Integer> data=Arrays.asList(settingInfo);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSettingInfo.setLayoutManager(linearLayoutManager);
        rvSettingInfo.addItemDecoration(new DividerItemDecoration(this,
                linearLayoutManager.getOrientation()));
        rvSettingInfo.setAdapter(new CommonAdapter<Integer>(this,R.layout.item_group_setting,data) {

            @Override
            protected void convert(ViewHolder holder, Integer dataInfo, int position) {
                TextView title = (TextView)holder.getView(R.id.tv_setting_title);
                title.setText(dataInfo.intValue());
                CheckBox cb = (CheckBox)holder.getView(R.id.cb_setting_info);

                if(data.get(position).equals(settingInfo[0])){
                    // The first row is checked only when the status is DO_NOT_DISTURB; the second
                    // mirrors isTop.
                    holder.setChecked(R.id.cb_setting_info,status.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB));
                }else if(data.get(position).equals(settingInfo[1])){
                    holder.setChecked(R.id.cb_setting_info,isTop);
                }

                // The listener is attached after the initial setChecked, so filling in the row
                // does not send an update to RongIM.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(data.get(position).equals(settingInfo[0])){
                            setNoDisturbing((CheckBox)buttonView);
                        }else if(data.get(position).equals(settingInfo[1])){
                            // Sends the new checked state as the pin flag; the local isTop field
                            // is not changed here.
                            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.DISCUSSION, mDiscussionTargetID, isChecked, new RongIMClient.ResultCallback<Boolean>() {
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
        });
    }

    /**
     * A checked box maps to DO_NOT_DISTURB and an unchecked one to NOTIFY, read from the box at
     * the moment of the call.
     */
    private void setNoDisturbing(CheckBox cb) {
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.DISCUSSION, mDiscussionTargetID,
                cb.isChecked()? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB: Conversation.ConversationNotificationStatus.NOTIFY
                , new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @OnClick({R.id.cl_change_group_chat_name,R.id.btn_delete_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_change_group_chat_name:
                FragmentManager manager = getSupportFragmentManager();
                // An already attached dialog under this tag is reused; a new one is created when
                // none exists, prefilled with the current title when one is known.
                addDialog = (AddDiscussionDialog) manager.findFragmentByTag("DiscussionInfoDetailsActivity");
                if(Checker.isEmpty(addDialog)){
                    addDialog = Checker.isEmpty(mDiscussionTitle) ? AddDiscussionDialog.getInstance() : AddDiscussionDialog.getInstance(mDiscussionTitle);
                }
                // The listener is set on every click, so both a reused and a newly created dialog
                // report back to this activity.
                addDialog.setIConfirmDialogListener(new AddDiscussionDialog.IConfirmDialogListener() {
                    @Override
                    public void onConfirmDialogPositiveListener() {
                        // Empty input is turned into an empty string, which is still sent to
                        // RongIM as the new name.
                        newTitle = Checker.isEmpty(addDialog.getInputLabel()) ? "" : addDialog.getInputLabel();
                        RongIM.getInstance().setDiscussionName(mDiscussionTargetID, newTitle, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                                //改变界面
                                tvDiscussionName.setText(newTitle);
                                // Other subscribers to "UPDATE_DISCUSS_NAME" receive the new name
                                // only after the server accepted it.
                                RxBus.getInstance().post("UPDATE_DISCUSS_NAME",newTitle);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    @Override
                    public void onConfirmDialogCancelListener() {

                    }
                });


                addDialog.show(manager, "DiscussionInfoDetailsActivity");
                break;
            case R.id.btn_delete_exit:
                // The exit goes through a non-cancelable AlertActivity confirmation; its answer
                // comes back in onActivityResult under request code 321.
                Intent intent = new Intent(getApplicationContext(),AlertActivity.class);
                intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
                intent.putExtra("CANCELABLE",false);
                intent.putExtra("CONTENT",getResources().getString(R.string.str_exit_confirm));
                startActivityForResult(intent, 321);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 321 with result code 256 quits the discussion; every other result goes
        // to the base class.
        if(requestCode == 321 && resultCode == AlertActivity.BTN_TYPE_CONFIRM){
            RongIM.getInstance().quitDiscussion(mDiscussionTargetID, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    // After a successful quit, the local conversation is removed and HomeActivity
                    // is started one second later, on the thread that created the Handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION,mDiscussionTargetID);
                            Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
                            // CLEAR_TOP makes an existing HomeActivity in the task come forward
                            // with the screens above it, including this one, cleared.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    },1000);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 标题
     *
     * @param title 显示标题
     */
    private void setImTitle(String title) {
        // The header views come from the shared layout set in onCreate, so this needs
        // setContentView to have run first.
        TextView tvTitle = (TextView) findViewById(R.id.tv_header_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setTextSize(16);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(Checker.isEmpty(title) ? "" : title);

    }

    /**
     * Runs before ButterKnife.bind, so it finds its view directly. Tapping the header's back icon
     * closes the activity.
     */
    private void initLeftIcon() {
        ImageView ivHeaderLeft = (ImageView) findViewById(R.id.iv_header_left);
        ivHeaderLeft.setVisibility(View.VISIBLE);
        GlideImageLoader.loadImage(ivHeaderLeft, R.drawable.left);
        ivHeaderLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @OnClick(R.id.cl_group_qrcode)
    public void onQrcodeClick(View view) {
        // Any earlier "qrcode_preview" fragment on the framework manager is removed inside a
        // transaction placed on the back stack.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("qrcode_preview");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // The QR content is a Gson-serialized QRBean with type "2", whose data holds cType 2, the
        // discussion title and the target id.
        QRBean json = new QRBean();
        QRDataBean dataJson = new QRDataBean();
        json.setType("2");
        dataJson.setcType(2);
        dataJson.setTitle(mDiscussionTitle);
        dataJson.setTargetId(mDiscussionTargetID);
        json.setDataBean(dataJson);

        DialogFragment newFragment = QRCodeDialogFragment.newInstance(GsonFactory.create().toJson(json));
        FragmentManager fm = getSupportFragmentManager();
        newFragment.show(fm, "qrcode_preview");
    }

    /**
     * Static nested class, so the framework can recreate it without a reference to the activity.
     * Its content string travels in the arguments bundle.
     */
    public static class QRCodeDialogFragment extends DialogFragment {
        private String code;

        static QRCodeDialogFragment newInstance(String code) {
            QRCodeDialogFragment qrcodeDialogFragment = new QRCodeDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            qrcodeDialogFragment.setArguments(bundle);
            return qrcodeDialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_qrcode_preview, container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle arguments = getArguments();
            if (arguments == null) {
                dismiss();
            } else {
                code = arguments.getString("code");
                setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Dialog);
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            ImageView previewView = (ImageView) view.findViewById(R.id.iv_group_qrcode_preview);

            try {
                // Encodes the JSON into a 300-pixel QR bitmap; any failure while encoding
                // dismisses the dialog instead of showing an empty image.
                Bitmap qrCode = EncodingHandler.createQRCode(code, 300);
                previewView.setImageBitmap(qrCode);
            } catch (Exception e) {
                dismiss();
            }

        }

    }

}
