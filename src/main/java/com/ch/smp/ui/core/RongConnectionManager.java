/*
 * Sets up the RongIM chat SDK for the app, and logs the current user in and out. init replaces the
 * SDK's default extension module with SMPExtensionModule and registers the app's listeners and
 * providers, and SMPTinkerApplicationLike.onCreate calls it before any connect. The providers
 * resolve user and group-member names and avatars from local staff records via StaffInfoHelper,
 * and fetch group member lists from the server via DataManager. Each incoming message is reposted
 * on RxBus under RONG_MESSAGE_RECEIVER and may vibrate or play a sound. connect logs in with the
 * user's token and only acts in the app's main process.
 */
package com.ch.smp.ui.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.GroupInfoBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.bean.WebSpecialMessage;
import com.ch.smp.ui.contacts.StaffInfoActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.StaffInfoHelper;
import com.ch.smp.ui.im.ImagePreviewActivity;
import com.ch.smp.ui.im.SMPExtensionModule;
import com.ch.smp.ui.im.message.provider.CommandNotificationMessageProvider;
import com.ch.smp.ui.im.message.provider.TestMessageProvider;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.growingio.android.sdk.agent.VdsAgent;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RongConnectionManager {
    /**
     * RxBus key under which every received Message is posted, so app screens can subscribe without
     * registering their own SDK listener.
     */
    public static final String RONG_MESSAGE_RECEIVER = "RONG_MESSAGE_RECEIVER";
    /**
     * Request code used when an image message opens ImagePreviewActivity, so the hosting
     * Activity's onActivityResult can tell that result apart.
     */
    public static final int REQ_CODE_RESEND = 0x105;
    public static final String RONG_MESSAGE_COUNT = "RONG_MESSAGE_COUNT";

    /**
     * Holder idiom: the instance is created when RongConnectionManagerHolder is first initialized,
     * which the JVM does once and thread-safely on the first call here.
     */
    public static RongConnectionManager getInstance() {
        return RongConnectionManagerHolder.INSTANCE;
    }

    /**
     * Reports the outcome of connect: onError for an incorrect token or a connect error, onSuccess
     * after the current user info is set. Neither is called when connect returns early.
     */
    public interface ConnectCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Order matters: the SDK is initialized first, then the extension module is swapped, then
     * listeners, providers and custom message types are registered on it.
     */
    public void init(Context context) {
        RongIM.init(context);
        initModulePlugin();
        // Runs for each received message. The remaining-count argument is ignored, so a burst of
        // offline messages vibrates or sounds once per message.
        RongIM.setOnReceiveMessageListener((message, left) -> {
            RxBus.getInstance().post(RONG_MESSAGE_RECEIVER, message);
            vibrateOrSound();
            return false;
        });

        RongIM.setLocationProvider(null);
        //设置群组成员信息提供者
        RongIM.setGroupUserInfoProvider((groupId, userId) -> {

            // Group nicknames are the staff names from the local store. With no local record it
            // returns null, and the true flag asks the SDK to cache results.
            StaffInfo staffInfo = StaffInfoHelper.queryDataById(userId);
            GroupUserInfo groupUserInfo = null;
            if (!Checker.isEmpty(staffInfo)) {
                groupUserInfo = new GroupUserInfo(groupId, userId, staffInfo.getStaffName());
            }
            return groupUserInfo;
        }, true);

        // Same lookup as the group provider, and also builds an avatar. Example: icon "42.png"
        // gives the fixed photo path ending in "b_42.png".
        RongIM.setUserInfoProvider(userId -> {
            StaffInfo staffInfo = StaffInfoHelper.queryDataById(userId);
            UserInfo userInfo = null;
            if (!Checker.isEmpty(staffInfo)) {
                userInfo = new UserInfo(userId, staffInfo.getStaffName(),
                        Uri.parse("http://images.example:7001/smp_interfaces/uploadfile/photo/b_" + staffInfo.getIcon()));
            }
            return userInfo;
        }, true);

        RongIM.getInstance().setGroupMembersProvider((groupId, iGroupMemberCallback) -> {
            // Member lists come from the server on each SDK request. They are then mapped to
            // UserInfo objects through local staff records.
            DataManager.getGroupStaff(groupId, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    ResponseBean<List<GroupInfoBean>> responseBean = (ResponseBean<List<GroupInfoBean>>) o;
                    // The HashSet collapses entries that are equal by GroupInfoBean's equals, and
                    // its iteration order is not the server's order.
                    Set<GroupInfoBean> groupInfoBeanSet = new HashSet<>(responseBean.getData());
                    if (Checker.isEmpty(groupInfoBeanSet)) {
                        // An empty member set is reported as null rather than as an empty list.
                        iGroupMemberCallback.onGetGroupMembersResult(null);
                    } else {
                        List<UserInfo> userInfoList = new ArrayList<>();
                        for (GroupInfoBean groupInfoBean : groupInfoBeanSet) {
                            StaffInfo staffInfo = StaffInfoHelper.queryDataById(groupInfoBean.getStaffId());
                            // Members with no local staff record are left out, so the list can be
                            // shorter than the server's.
                            if (staffInfo != null) {
                                UserInfo userInfo = new UserInfo(staffInfo.getStaffId(), staffInfo.getStaffName(),
                                        Uri.parse("http://images.example:7001/smp_interfaces/uploadfile/photo/b_" + staffInfo.getIcon()));
                                userInfoList.add(userInfo);
                            }
                        }
                        iGroupMemberCallback.onGetGroupMembersResult(userInfoList);
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper baseResponseWrapper) {
                }

                @Override
                public void onNetworkError(Throwable throwable) {

                }
            });
        });

        // Makes the SDK attach the current user info, set in connect's onSuccess, to outgoing
        // messages.
        RongIM.getInstance().setMessageAttachedUserInfo(true);

        //自定义tips
        RongIM.registerMessageTemplate(new CommandNotificationMessageProvider());
        //自定义测试message
        RongIM.registerMessageTemplate(new TestMessageProvider());

        //注册自定义的MessageType
        RongIM.registerMessageType(WebSpecialMessage.class);

        // Returning true from a callback here tells the SDK the click was handled, so its default
        // behaviour is skipped.
        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                // Opens the staff profile from the local record. It returns true even when no
                // record is found, so the SDK then does nothing.
                if (!Checker.isEmpty(userInfo)) {
                    StaffInfo staffInfo = StaffInfoHelper.queryDataById(userInfo.getUserId());
                    if (!Checker.isEmpty(staffInfo)) {
                        Intent intent = new Intent(context, StaffInfoActivity.class);
                        intent.putExtra("staff_info", staffInfo);
                        if (context instanceof Context) {
                            VdsAgent.startActivity((Context) context, intent);
                            return true;
                        }
                        context.startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                // Precondition: context must be an Activity, because it is cast for
                // startActivityForResult. Image messages go to the preview screen, and every other
                // type returns false so the SDK handles it.
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof ImageMessage) {
                    Intent intent = new Intent(context, ImagePreviewActivity.class);
                    intent.putExtra("image_message", message);
                    ((Activity) context).startActivityForResult(intent, REQ_CODE_RESEND);
                    return true;
                }

                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    /**
     * The two checks are independent and read different stores. The vibrate flag comes from
     * ContextManager data and the sound flag from PreferenceHelper, so either, both or neither may
     * fire.
     */
    private void vibrateOrSound() {
        //震动
        if (ContextManager.optBooleanData("vibrateType")) {
            // Vibrates for 500 ms, and only when the device reports having a vibrator.
            Vibrator vibrator = (Vibrator) ContextManager.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(500);
            }
        }
        //声音
        if (PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getBooleanFlag("voiceType")) {
            // Plays the default notification sound with a new MediaPlayer per message.
            MediaPlayer mediaPlayer = MediaPlayer.create(ContextManager.getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // 没有可用的提示音时 create 返回 null
            if (mediaPlayer != null) {
                mediaPlayer.start();
                // Releasing on completion frees each player's native resources once its sound
                // ends.
                mediaPlayer.setOnCompletionListener(mediaPlayer1 -> mediaPlayer1.release());
            }
        }
    }

    /**
     * Outside the main process nothing happens and the callback is never called. Empty user info
     * posts KICK_OFF_CONFIRM on RxBus and also returns without a callback.
     */
    public void connect(BaseUserInfo info, ConnectCallback callback) {
        if (isSameProcess()) {
            if (Checker.isEmpty(info)) {
                RxBus.getInstance().post("KICK_OFF_CONFIRM", "");
                return;
            }
            RongIM.connect(info.getToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onSuccess(String userId) {
                    // With no icon, the avatar Uri stays null and the current user has no avatar.
                    Uri uri = null;
                    if (!Checker.isEmpty(info.getIcon())) {
                        uri = Uri.parse("http://images.example:7001/smp_interfaces/uploadfile/photo/b_" + info.getIcon());
                    }
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, info.getUserName(), uri));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogDelegate.e("RongIM", errorCode.getMessage());

                    // A connect error removes the stored loginToken from preferences before
                    // reporting onError.
                    PreferenceHelper.getInstance(ContextManager.getApplicationContext()).remove("loginToken");

                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    /**
     * Android names an app's default process after its package, so this is true only in the main
     * process and false in any separately named process.
     */
    public boolean isSameProcess() {
        return ContextManager.getApplicationContext().getApplicationInfo().packageName
                .equals(ContextManager.getCurProcessName());
    }

    /**
     * Unregisters the app user, logs the SDK out, then drops loginToken from ContextManager's
     * data.
     */
    public void logout() {
        UserManager.getInstance().unregisterUser();
        RongIM.getInstance().logout();
        ContextManager.removeData("loginToken");
    }

    /**
     * Removes the first DefaultExtensionModule found, if any. SMPExtensionModule is registered
     * even when the module list is empty.
     */
    private void initModulePlugin() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (!Checker.isEmpty(moduleList)) {
            IExtensionModule defaultModule = null;
            if (!Checker.isEmpty(moduleList)) {
                for (int i = 0; i < moduleList.size(); i++) {
                    IExtensionModule module = moduleList.get(i);
                    if (module instanceof DefaultExtensionModule) {
                        defaultModule = module;
                        break;
                    }
                }
                if (!Checker.isEmpty(defaultModule)) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                }
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new SMPExtensionModule());
    }

    static class RongConnectionManagerHolder {
        public static RongConnectionManager INSTANCE = new RongConnectionManager();
    }
}
