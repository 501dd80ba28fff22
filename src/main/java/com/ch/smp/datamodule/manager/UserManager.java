package com.ch.smp.datamodule.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Description:管理用户登录静态工厂
 */
public class UserManager {

    private static final String CUST_VERSION_TYPE = "VERSION_TYPE";
    /**
     * Preference key holding the stored BaseUserInfo; only its presence is checked by isLogin.
     */
    private static final String CUST_KEY = "USER_KEY_0001";

    //空地协同常量
    private static final String IS_HCC = "is_hcc";
    /**
     * Like IS_HCC, this is a suffix that getUserKey joins to the staff code, so each user keeps a
     * separate voice setting.
     */
    private static final String HCC_VOICE_STATUS = "hcc_voice_status";

    //单例模式
    private static volatile UserManager manager;

    private UserManager() {
        // Blocks a second construction, for example through reflection, once the singleton exists.
        if (manager != null) {
            throw new SecurityException("can not create another instance");
        }
    }

    public static UserManager getInstance() {
        // The outer check skips locking after creation; the inner check under the lock stops two
        // threads that both saw null from each creating an instance.
        if (manager == null) {
            synchronized (UserManager.class) {
                if (manager == null) {
                    manager = new UserManager();
                }
            }
        }
        return manager;
    }

    /**
     * 登录
     *
     * @param to
     */
    public void login( @NonNull IBaseView to) {
        Intent intent = new Intent();
        Uri uri = new Uri.Builder().scheme("appuser")
                .encodedAuthority(ContextManager.getApplicationContext().getPackageName()).appendEncodedPath("login").build();
        intent.setData(uri);
        // Only Fragment and Activity views start the intent; any other IBaseView implementation
        // gets no navigation.
        if (to instanceof Fragment) {
            ((Fragment) to).startActivity(intent);
        }
        if (to instanceof Activity) {
            VdsAgent.startActivity((Activity) to,intent);
        }
    }

    /**
     * 跳转登陆页面
     *
     * @param target
     */
    public void toLogin( Context target) {
        Intent intent = new Intent();
        Uri uri = new Uri.Builder().scheme("appuser")
                .encodedAuthority(ContextManager.getApplicationContext().getPackageName()).appendEncodedPath("login").build();
        intent.setData(uri);
        if (!(target instanceof Activity)) {
            //非Activity的context(Application、Service)启动页面需要新任务
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        VdsAgent.startActivity(target,intent);
        // The calling activity is finished after the launch, so going back does not return to it.
        if (target instanceof Activity) {
            ((Activity) target).finish();
        }
    }

    /**
     * 判断是否登陆了
     *
     * @return
     */
    public boolean isLogin() {
        // Depends only on the user entry existing, not on its contents or on the token.
        return PreferenceHelper.getInstance(ContextManager.getApplicationContext()).isExist(CUST_KEY);
    }

    /**
     * 获取登陆的用户
     *
     * @return
     */
    public BaseUserInfo getUser() {
        // Returns null when nobody is logged in; getUserKey relies on this to fall back to the
        // bare key.
        return isLogin() ?
                PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getData(CUST_KEY, BaseUserInfo.class) : null;
    }

    /**
     * 注册用户信息
     *
     * @param userInfo
     */
    public void registerUser(BaseUserInfo userInfo) {
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putData(CUST_KEY, userInfo);
        // Also stores the staff code under psncode; userInfo must not be null, or getStaffCode
        // throws.
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putData("psncode",userInfo.getStaffCode());
    }

    /**
     * 清除登录用户信息和token
     */
    public void unregisterUser() {
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).remove(CUST_KEY);
        // Removes the token too, but leaves psncode and the per-user HCC and voice entries in
        // place.
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).remove("TOKEN");
    }

    /**
     * 注册为空地协同用户
     */
    public void registerHCC() {
        String tempKey = getUserKey(IS_HCC);
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putBooleanFlag(tempKey, true);
    }

    /**
     * 反注册空地协同用户
     */
    public void unRegisterHCC() {
        String tempKey = getUserKey(IS_HCC);
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).remove(tempKey);
    }


    /**
     * 获得是否为hcc空地协同用户的检查标志
     *
     * @return
     */
    public boolean isHCC() {
        String tempKey = getUserKey(IS_HCC);
        // Only the key's presence is checked, so any stored value counts as HCC; unRegisterHCC
        // clears it by removing the key.
        return PreferenceHelper.getInstance(ContextManager.getApplicationContext()).isExist(tempKey);
    }

    /**
     * 注册运行版本类型
     */
    public void registerVersionType() {
        // Always writes PUBLISH, so after this call isNeedRetryLogin returns false.
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putData(CUST_VERSION_TYPE, "PUBLISH");
    }

    /**
     * 获取上一次应用的版本类型
     *
     * @return
     */
    public String getVersionType() {
        return PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getString(CUST_VERSION_TYPE);
    }

    /**
     * 判断是否需要重置登陆状态
     *
     * @return
     */
    public boolean isNeedRetryLogin() {
        String oldType = getVersionType();
        // True only when a type was stored and differs from PUBLISH, for example TEST; a missing
        // or empty value gives false.
        if (!Checker.isEmpty(oldType) && !oldType.equals("PUBLISH")) {
            return true;
        }
        return false;
    }

    /**
     * 获取语音功能开启状态
     *
     * @return
     */
    public boolean getVoiceStatus() {
        String tempKey = getUserKey(HCC_VOICE_STATUS);
        return PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getBooleanFlag(tempKey);
    }

    /**
     * 设置语音功能开启状态
     *
     * @param status
     */
    public void setVoiceStatus(boolean status) {
        String tempKey = getUserKey(HCC_VOICE_STATUS);
        PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putBooleanFlag(tempKey, status);
    }

    /**
     * 保证每个人有自己的参数
     *
     * @param key 目标key
     * @return
     */
    private String getUserKey(String key) {
        // Example: staff code 1001 and key is_hcc give 1001is_hcc; when Checker finds no user, the
        // key is used as is. getUser is called twice, reading preferences each time.
        return !Checker.isEmpty(getUser()) ? getUser().getStaffCode() + key : key;
    }
}
