/*
 * Base activity that starts every screen in the stored app language, colours the status bar,
 * closes itself when a KICK_OFF event is posted on RxBus, and shows or hides one shared loading
 * dialog. Its largest job is turning a confirmed contact selection into one outcome, picked by
 * which target arguments are non-empty: closing, joining a server group, adding members to an
 * existing discussion, creating a new discussion, or opening a private chat. Discussion creation
 * builds a title from the current user plus up to six chosen names. On success it opens the chat;
 * on failure it returns to the home screen. The KICK_OFF subscription made in onCreate is released
 * in onDestroy.
 */
package com.ch.smp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.Global;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.core.NativePageGIOManager;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.GroupInfoDetailsActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.core.base.LanguageManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set by a background thread for two seconds after a confirm call; while it is true,
     * addContactsSureButton does nothing.
     */
    private boolean delayFlag = false;
    /**
     * Loading dialog last found or created by commonLoadDialog; it stays null until a dialog is
     * first requested, and closeCommonLoading checks for that.
     */
    SMPLoadingView smpLoadingView;

    /**
     * Simple name of the concrete subclass, set in the constructor and used as the fragment tag,
     * so each activity class looks up only its own loading dialog.
     */
    private String TAG;

    /**
     * Kept so onDestroy can hand this subscription back to RxBus.
     */
    private Disposable mKickOffDispose;

    public BaseActivity() {
        TAG = getClass().getSimpleName();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored locale is applied before super.attachBaseContext, so every resource this
        // activity resolves afterwards uses the chosen language.
        String currentLanguage = PreferenceHelper.getInstance(getApplication()).getString("APP_LOCALE");
        Context context = LanguageManager.attachBaseContext(newBase, currentLanguage);
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the window itself draws the status bar in colorPrimaryDark. Older
        // releases get the same colour through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // The translucent flags are cleared first because a window with translucent status
            // ignores setStatusBarColor.
            win.clearFlags(bits);

            // These flags let content extend under the status and navigation bars, so subclass
            // layouts have to allow for the bar heights themselves.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);//设置状态栏颜色
        }

        //注册KICK_OFF事件，收到后关闭当前界面
        mKickOffDispose = RxBus.getInstance().register("KICK_OFF").subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object object) throws Exception {
                // Every live BaseActivity registers its own consumer in onCreate, so one KICK_OFF
                // post closes all of them.
                finish();
            }
        });
        NativePageGIOManager.setPageVariable(this);
    }

    @Override
    protected void onDestroy() {
        // The subscription is unregistered before super.onDestroy so that a later KICK_OFF post
        // cannot call finish on a destroyed activity.
        RxBus.getInstance().unregister("KICK_OFF", mKickOffDispose);
        super.onDestroy();
    }

    /**
     * Confirms a contact selection. The branches are tested in this order. If flag or fromWeb is
     * set, the screen only closes. A non-empty groupTargetId joins that server group. Otherwise
     * isAddConversation with addGroupMemberTargetId creates a discussion that also includes that
     * member. Next, mDiscussionTargetId adds the selection to that discussion. Failing those, more
     * than one contact creates a new discussion, and exactly one opens a private chat. Example:
     * two contacts, flag false and every target id empty gives a new discussion.
     */
    public void addContactsSureButton(final List<StaffInfo> dataList, final boolean flag, final String groupTargetId, String groupTargetName,
                                      boolean isAddConversation, String addGroupMemberTargetId, String mDiscussionTargetId, final boolean fromWeb) {
        //新开线程防止快速点击
        if (!delayFlag) {
            // Starts a two-second window in which repeated taps are ignored; the finally block
            // resets the flag even if the sleep is interrupted.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    delayFlag = true;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        delayFlag = false;
                    }
                    delayFlag = false;
                }
            }).start();

            // An empty selection only shows a toast, and the two-second window still runs.
            if (Checker.isEmpty(dataList)) {
                Toast.makeText(this, R.string.must_need_one_contacts, Toast.LENGTH_SHORT).show();
            } else {
                // The shared selection in Global is cleared before this list is acted on.
                Global.globalSelected.clear();

                List<String> userList = new ArrayList<>();
                // Collects each contact's staff id; when flag is true, each contact is also saved
                // to the local database first.
                for (Object ob : dataList) {
                    if (ob instanceof StaffInfo) {
                        StaffInfo sf = (StaffInfo) ob;
                        if (flag) {
                            //将员工信息添加到数据库
                            LocalStaffInfoHelper.insertData(LocalStaffInfoHelper.convertLocal(sf));
                        }
                        userList.add(sf.getStaffId());
                    }
                }

                // Posted before any branch runs, so subscribers get the selection as chosen,
                // before the member branch below appends to dataList.
                RxBus.getInstance().post("add_staffinfo", dataList);

                // On these paths the screen only closes; the selection reaches listeners through
                // the add_staffinfo post above.
                if (flag || fromWeb) {
                    finish();
                } else if (!Checker.isEmpty(groupTargetId)) {
                    final BaseUserInfo mBaseUserInfo = UserManager.getInstance().getUser();
                    // An empty group name is sent as an empty string rather than null.
                    if (Checker.isEmpty(groupTargetName)) {
                        groupTargetName = "";
                    }

                    // Joins the ids with commas and drops the trailing one: ids "a" and "b" give
                    // "a,b".
                    StringBuilder sb = new StringBuilder();
                    for (String str : userList) {
                        sb.append(str).append(",");
                    }
                    String listStaffId = sb.substring(0, sb.length() - 1);

                    // Sends the current user's staff id with the group and member ids. A failed
                    // response with a message shows it as a toast. onFail and onNetworkError do
                    // nothing, so the screen stays open without feedback.
                    DataManager.joinGroupBatch(getApplicationContext(), mBaseUserInfo.getStaffId(), groupTargetName, groupTargetId, listStaffId, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            ResponseBean rb = (ResponseBean) result;

                            if (rb.isSuccess()) {
                                Intent groupIntent = new Intent(BaseActivity.this, GroupInfoDetailsActivity.class);
                                // CLEAR_TOP returns to an existing GroupInfoDetailsActivity in the
                                // task instead of stacking a new one, and IS_NEED_UPDATE is passed
                                // as true.
                                groupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                groupIntent.putExtra("IS_NEED_UPDATE", true);
                                startActivity(groupIntent);
                                finish();
                            }else if(!Checker.isEmpty(rb.getMessage())){
                                Toast.makeText(BaseActivity.this, rb.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFail(BaseResponseWrapper baseResponseWrapper) {

                        }

                        @Override
                        public void onNetworkError(Throwable throwable) {

                        }
                    });

                } else if (Checker.isEmpty(groupTargetId) && isAddConversation && !Checker.isEmpty(addGroupMemberTargetId)) {//添加群组成员
                    // The member of the current chat is added to the ids and, if found locally, to
                    // the names. If the lookup finds nothing, they still join the discussion but
                    // are left out of its title.
                    userList.add(addGroupMemberTargetId);
                    StaffInfo info = StaffInfoHelper.queryDataById(addGroupMemberTargetId);
                    if (!Checker.isEmpty(info)) {
                        dataList.add(info);
                    }
                    addDiscussion(userList, dataList);
                } else if (Checker.isEmpty(groupTargetId) && !Checker.isEmpty(mDiscussionTargetId)) {//添加讨论组成员
                    // Adds the chosen ids to the existing discussion. Success posts
                    // DISCUSSION_UPDATE and closes the screen; an error leaves it open.
                    RongIM.getInstance().addMemberToDiscussion(mDiscussionTargetId, userList, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            RxBus.getInstance().post("DISCUSSION_UPDATE", 0);
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });

                } else if (dataList.size() > 1 && Checker.isEmpty(groupTargetId)) {//新加群组

                    // Several contacts and no target: a new discussion is created from the
                    // selection.
                    addDiscussion(userList, dataList);
                } else if (dataList.size() == 1) {
                    // Exactly one contact opens a private conversation with them, with the current
                    // user as sender.
                    StaffInfo mStaffInfo = dataList.get(0);
                    if (!Checker.isEmpty(mStaffInfo)) {

                        Intent userInfo2Conversation = new Intent(this, ConversationActivity.class);
                        ConversationBean cb = new ConversationBean();
                        cb.setcType(Conversation.ConversationType.PRIVATE);
                        cb.setTargetId(mStaffInfo.getStaffId());
                        cb.setTitle(mStaffInfo.getStaffName());
                        // An empty or non-numeric getSex counts as 0 (male), the chat's default.
                        cb.setGender(NumberUtils.toInt(mStaffInfo.getSex(), 0));
                        cb.setSenderId(UserManager.getInstance().getUser().getStaffId());
                        cb.setIconUrl(mStaffInfo.getIcon());
                        userInfo2Conversation.putExtra("conversationBean", cb);
                        startActivity(userInfo2Conversation);
                        finish();
                    }

                }
            }
        }

    }

    //创建讨论组
    private void addDiscussion(List<String> userList, List<StaffInfo> dataList) {
        // Appends the current user's id to the caller's userList, so the caller's list is changed.
        // The title is the current user's name followed by at most six chosen names, joined with
        // "、". Example: eight contacts give count 6 and seven names; three contacts give four
        // names.
        if (!Checker.isEmpty(userList)) {
            final BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
            userList.add(baseUserInfo.getStaffId());
            int count = 6;
            if (dataList.size() <= 6) {
                count = dataList.size();
            }
            // Slot 0 is reserved for the current user, so the array holds count + 1 names.
            String[] usernames = new String[count + 1];
            usernames[0] = baseUserInfo.getStaffName();
            StaffInfo mStaffInfo;
            for (int i = 0; i < count; i++) {
                mStaffInfo = dataList.get(i);
                usernames[i + 1] = mStaffInfo.getStaffName();
            }

            final String newTitle = StringUtils.join(usernames, "、");

            // On success this opens the discussion chat under newTitle and closes the screen. On
            // error it starts HomeActivity with CLEAR_TOP, which removes activities above an
            // existing HomeActivity in the task.
            RongIM.getInstance().createDiscussion(newTitle, userList, new RongIMClient.CreateDiscussionCallback() {

                /**
                 * 创建讨论组成功之后的回调。
                 *
                 * @param discussionId 讨论组的Id
                 */
                @Override
                public void onSuccess(String discussionId) {
                    RongIM.getInstance().startDiscussionChat(BaseActivity.this, discussionId, newTitle);
                    finish();

                }

                /**
                 * 异常时的回调。
                 *
                 * @param errorCode 错误信息。参考 {@link RongIMClient.ErrorCode}
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }
    }

    //创建讨论组
    private void addDiscussion(List<String> userList, List<StaffInfo> dataList, Boolean isAddConversation) {
        // Builds the member list and title exactly as the two-argument version; it differs only in
        // how the chat is opened on success.
        if (!Checker.isEmpty(userList)) {
            final BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
            userList.add(baseUserInfo.getStaffId());
            int count = 6;
            if (dataList.size() <= 6) {
                count = dataList.size();
            }
            String[] usernames = new String[count + 1];
            usernames[0] = baseUserInfo.getStaffName();
            StaffInfo mStaffInfo;
            for (int i = 0; i < count; i++) {
                mStaffInfo = dataList.get(i);
                usernames[i + 1] = mStaffInfo.getStaffName();
            }

            final String newTitle = StringUtils.join(usernames, "、");

            RongIM.getInstance().createDiscussion(newTitle, userList, new RongIMClient.CreateDiscussionCallback() {

                /**
                 * 创建讨论组成功之后的回调。
                 *
                 * @param discussionId 讨论组的Id
                 */
                @Override
                public void onSuccess(String discussionId) {

                    // Throws when the discussion id is empty, so the URI below always carries a
                    // targetId.
                    if (getApplicationContext() == null || TextUtils.isEmpty(discussionId))
                        throw new IllegalArgumentException();

                    // 跳转聊天界面
                    Uri uri = Uri.parse("rong://" + getApplicationContext().getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversation")
                            .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                            .appendQueryParameter("targetId", discussionId)
                            .appendQueryParameter("title", newTitle)
                            .build();

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                /**
                 * 异常时的回调。
                 *
                 * @param errorCode 错误信息。参考 {@link RongIMClient.ErrorCode}
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * 显示加载框
     */
    protected void commonLoadDialog() {
        // A dialog already attached under TAG is reused, so repeated calls do not stack dialogs. A
        // new one is created only when none is found, and show runs only if it is not yet added.
        FragmentManager manager = getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) manager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            smpLoadingView.show(transaction, TAG);
        }
    }

    /**
     * 可控制是否可被返回键取消
     *
     * @param flag 是否可被取消
     */
    protected void commonLoadDialog(boolean flag) {
        // flag applies only to a newly created dialog; a dialog already found under TAG keeps the
        // cancel setting it was created with.
        FragmentManager manager = getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) manager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance(flag);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            smpLoadingView.show(transaction, TAG);
        }
    }

    /**
     * Dismisses the dialog last referenced by smpLoadingView, and does nothing if no dialog was
     * ever requested.
     */
    protected void closeCommonLoading() {
        if (!Checker.isEmpty(smpLoadingView)) {
            smpLoadingView.dismiss();
        }
    }
}
