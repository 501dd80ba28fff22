/*
 * Hosts the main tabbed screen and keeps the signed-in session alive around it. With no stored
 * login, onCreate only hands off to UserManager.toLogin. Otherwise it connects RongIM, checks
 * account validity and HCC status, refreshes the launcher advertisement and may check for updates.
 * Account expiry posts KICK_OFF_CONFIRM directly. A kick by another client opens a confirm-only
 * AlertActivity carrying the same event key, and the onCreate subscriber for that key sends the
 * user back to LoginActivity. The plus-button popup routes to chat creation, face-to-face groups
 * or the QR scanner, and the ad image it downloads is the one LauncherActivity shows on the next
 * start.
 */
package com.ch.smp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.LauncherSlogan;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.UserHCCBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.datamodule.utils.VersionJudgmentUtils;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.activity.spring_plus_expand.CustomQRActivity;
import com.ch.smp.ui.activity.spring_plus_expand.FaceToGroupActivity;
import com.ch.smp.ui.activity.spring_plus_expand.PopUpHelper;
import com.ch.smp.ui.bean.UpdateDataBean;
import com.ch.smp.ui.contacts.activities.AddContactsActivity;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.core.SMPTinkerApplicationLike;
import com.ch.smp.ui.fragment.ContactsFragment;
import com.ch.smp.ui.fragment.DiscoverFragment;
import com.ch.smp.ui.fragment.MoreFragment;
import com.ch.smp.ui.fragment.conversation.ConversationListFragment;
import com.ch.smp.ui.utils.Notify;
import com.ch.smp.ui.utils.QRResultHandlerHelper;
import com.ch.smp.ui.utils.UpdateAlertController;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as its own RongIM connection listener, update-dialog callback and popup click callback, so
 * these three flows all come back into this activity.
 */
public class HomeActivity extends SMPActivity implements RongIMClient.ConnectionStatusListener
        , UpdateAlertController.UpdateCallback, PopUpHelper.ClickCallback {
    private UpdateAlertController updateAlertController;
    /**
     * Request code that ties the CustomQRActivity result back to onActivityResult; only results
     * carrying 118 reach the QR handler.
     */
    private final int REQUEST_QR_CODE = 118;
    /**
     * Name of the private file in getFilesDir() that holds the ad image. LauncherActivity reads
     * the same constant and shows the file when it exists, so both sides depend on this name.
     */
    public static final String LauncherAdv = "launcherAdv.png";
    /**
     * Created only in the logged-in branch of onCreate; onPause and onOptionClick use it.
     */
    private PopUpHelper mPopUpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login, none of the connection, listeners, update controller or popup below are
        // set up.
        if (!UserManager.getInstance().isLogin()) {
            UserManager.getInstance().toLogin(this);
        } else {
            BaseUserInfo info = UserManager.getInstance().getUser();
            String staffId=info.getStaffId();
            // The listener is registered before connect so status changes raised by this
            // connection attempt reach onChanged.
            RongIM.setConnectionStatusListener(this);
            RongConnectionManager.getInstance().connect(info, null);
            LocalStaffInfoHelper.insertFileData(this, staffId);

            setRightShowAsText(false, null, R.drawable.add_frequent_gray);
            //注册会用户的被踢下线的广播
            RxBus.getInstance().register("KICK_OFF_CONFIRM").subscribe(o -> {
                RxBus.getInstance().post("KICK_OFF", "");
                Intent intent = new Intent(getApplicationContext()
                        , LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            });
            //检查账号是否过期
            DataManager.checkAccountAuth(new Callback() {
                @Override
                public void onSuccess(Object o) {
                    // Failures and network errors are ignored, so the session stays as it is when
                    // the check cannot complete.
                    ResponseBean responseBean = (ResponseBean) o;
                    Boolean status = (Boolean) responseBean.getData();
                    // Null data is treated as expired, the same as false; only an explicit true
                    // keeps the session.
                    if (status == null || !status) {
                        Notify.showCenterToast(getApplicationContext(), R.string.str_account_expired);
                        RongConnectionManager.getInstance().logout();
                        // Reuses the KICK_OFF_CONFIRM subscriber registered above for the redirect
                        // to login.
                        RxBus.getInstance().post("KICK_OFF_CONFIRM", "expired");
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper response) {

                }

                @Override
                public void onNetworkError(Throwable t) {

                }
            });

            // checkIsHCC runs here and again in every onResume, so HCC registration follows the
            // server each time this screen comes back.
            checkIsHCC();
            obtainAdvData();
            //检测更新
            updateAlertController = new UpdateAlertController(this);
            // The static flag is set before the check, so recreating this activity in the same
            // process skips the automatic update check while the flag stays true.
            if (!SMPTinkerApplicationLike.showUpdateAleartFlag) {
                SMPTinkerApplicationLike.showUpdateAleartFlag = true;
                updateAlertController.checkUpdate(true);
            }
            mPopUpHelper = new PopUpHelper();
            // 注册版本
            UserManager.getInstance().registerVersionType();
        }


    }


    @Override
    protected void onResume() {
        super.onResume();
        checkIsHCC();
    }

    /**
     * Runs only when VersionJudgmentUtils.isGeneratedVersion() holds; otherwise HCC registration
     * is left unchanged. An empty bean or isData() false unregisters HCC, so only an explicit true
     * registers it. Errors leave the current state as it is.
     */
    private void checkIsHCC() {
        if (VersionJudgmentUtils.isGeneratedVersion()) {
            DataManager.checkIsHcc(this, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    ResponseBean bean = (ResponseBean) o;
                    UserHCCBean hccBean = (UserHCCBean) bean.getData();
                    if (!Checker.isEmpty(hccBean) && hccBean.isData()) {
                        UserManager.getInstance().registerHCC();
                    } else {
                        UserManager.getInstance().unRegisterHCC();
                    }
                }

                @Override
                public void onFail(BaseResponseWrapper response) {

                }

                @Override
                public void onNetworkError(Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the popup so it does not stay attached once the activity leaves the foreground.
        mPopUpHelper.closePopup();
    }

    @Override
    public boolean onOptionClick(View v) {

        boolean isClick;
        if (v.getId() == R.id.iv_header_right) {
            isClick = true;
            if (!mPopUpHelper.isShowing()) {
                mPopUpHelper.createPopup(this, this);
                mPopUpHelper.showPopup(v);
            }
        } else {
            isClick = super.onOptionClick(v);
        }
        return isClick;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // Logs out and shows a non-cancelable, confirm-only AlertActivity whose EVENT_KEY matches
        // the KICK_OFF_CONFIRM subscription from onCreate.
        if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            RongConnectionManager.getInstance().logout();
            Intent intent = new Intent(getApplicationContext(), AlertActivity.class);
            intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_CONFIRM);
            intent.putExtra("CONTENT", ContextManager.getString(R.string.kick_off));
            intent.putExtra("CONFIRM_TEXT", ContextManager.getString(R.string.i_see));
            intent.putExtra("EVENT_KEY", "KICK_OFF_CONFIRM");
            intent.putExtra("CANCELABLE", false);
            startActivity(intent);
        }
        // A drop while a login is still stored triggers a reconnect. On success it posts
        // RONG_MESSAGE_RECEIVER so listeners can refresh; reconnect errors are ignored.
        if (connectionStatus == ConnectionStatus.DISCONNECTED
                && UserManager.getInstance().isLogin()) {
            BaseUserInfo info = UserManager.getInstance().getUser();
            if (!Checker.isEmpty(info)) {
                RongConnectionManager.getInstance().
                        connect(info, new RongConnectionManager.ConnectCallback() {
                            @Override
                            public void onSuccess() {
                                RxBus.getInstance().post("RONG_MESSAGE_RECEIVER", "");
                            }

                            @Override
                            public void onError() {
                            }
                        });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the QR request is handled, and only when an intent came back.
        if (REQUEST_QR_CODE == requestCode) {
            if (!Checker.isEmpty(data)) {
                QRResultHandlerHelper.handlerQRResult(data, this);
            }
        }
    }

    /**
     * Keeps the launcher ad in step with the server. An unsuccessful response, a missing slogan or
     * an empty sloganUrl deletes the cached image and link. A valid slogan stores its link URL and
     * downloads the image. Failures and network errors keep whatever is cached.
     */
    private void obtainAdvData() {
        DataManager.getSlogan(this, new Callback() {
            @Override
            public void onSuccess(Object o) {
                ResponseBean rb = (ResponseBean) o;
                if (!rb.isSuccess()) {
                    deleteSlogan();
                } else {
                    LauncherSlogan ls = (LauncherSlogan) rb.getData();
                    if (Checker.isEmpty(ls)) {
                        deleteSlogan();
                    } else {
                        String url = ls.getSloganUrl();
                        if (Checker.isEmpty(url)) {
                            deleteSlogan();
                        } else {
                            String linkUrl = ls.getLinkUrl();
                            ContextManager.putData("ad_linkurl", linkUrl);
                            // Glide's blocking get() cannot run on the main thread, hence the
                            // plain thread. The bitmap is requested at 1080x1920 and written by
                            // storePic; an interrupted or failed load leaves the earlier file in
                            // place.
                            new Thread(() -> {
                                Bitmap myBitmap;
                                try {
                                    myBitmap = Glide.
                                            with(HomeActivity.this).
                                            load("http://smp.example:7001/smp_interfaces/" + ls.getSloganUrl()).
                                            asBitmap().
                                            into(1080, 1920).get();
                                    storePic(myBitmap);
                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                }

                            }).start();
                        }
                    }
                }
            }

            // Removes both parts of the ad, the image file and the ad_linkurl entry, so the
            // launcher falls back to its default image.
            private void deleteSlogan() {
                File file = new File(getFilesDir().getPath(), LauncherAdv);
                if (file.exists()) {
                    file.delete();
                }
                ContextManager.removeData("ad_linkurl");
            }

            @Override
            public void onFail(BaseResponseWrapper response) {

            }

            @Override
            public void onNetworkError(Throwable t) {

            }
        });
    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    public void storePic(Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = openFileOutput(LauncherAdv, Context.MODE_PRIVATE);
                //保存图片
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {

            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                        bitmap.recycle();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    @Override
    public Fragment bindFragmens(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = ConversationListFragment.newInstance();
                break;

            case 1:
                fragment = ContactsFragment.newInstance();
                break;

            case 2:
                fragment = DiscoverFragment.newInstance();
                break;
            case 3:
                fragment = MoreFragment.newInstance();
                break;

            default:
                fragment = ConversationListFragment.newInstance();
                break;

        }

        return fragment;
    }

    @Override
    public int getSize() {
        // Must match the four titles in bindTitles and the four cases in bindFragmens.
        return 4;
    }

    @Override
    protected void onDestroy() {
        // Release errors are swallowed and the field is cleared either way, so a late showUpdate
        // or download call does nothing.
        try {
            if (!Checker.isEmpty(updateAlertController)) {
                updateAlertController.release();
            }
        } catch (Exception e) {
        } finally {
            updateAlertController = null;
        }
        super.onDestroy();
    }

    @Override
    public List<String> bindTitles() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.bottom_home));
        list.add(getString(R.string.bottom_contact));
        list.add(getString(R.string.bottom_discover));
        list.add(getString(R.string.bottom_more));
        return list;
    }

    @Override
    public void showUpdate(UpdateDataBean data) {
        // Skipped when the controller is absent, as after onDestroy or without a login.
        if (!Checker.isEmpty(updateAlertController)) {
            updateAlertController.showDialog(data);
        }
    }

    @Override
    public void showTips() {

    }

    @Override
    public void checkFail() {

    }

    @Override
    public void download(UpdateDataBean data) {
        if (!Checker.isEmpty(updateAlertController)) {
            updateAlertController.download(data);
        }
    }

    @Override
    public void setClickable(boolean canClick) {

    }

    @Override
    public void startChat() {
        // Hands the contact picker its setup through ContactsDataManager before starting it: type
        // addChatPerson and an ignore list that holds only the current user's staffId.
        Intent intent = new Intent(HomeActivity.this, AddContactsActivity.class);
        ConnectContactsData data = new ConnectContactsData();
        String staffId = UserManager.getInstance().getUser().getStaffId();
        List<StaffInfo> ignoreList = new ArrayList<>();
        StaffInfo staffInfo = new StaffInfo();
        staffInfo.setStaffId(staffId);
        ignoreList.add(staffInfo);
        data.setIngoreStaffinfo(ignoreList);
        data.setType("addChatPerson");
        ContactsDataManager.getDefault().
                updateData(data);
        startActivity(intent);
    }

    @Override
    public void faceToFace() {
        Intent intent = new Intent(this, FaceToGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void qcCode() {
        // Started for a result with REQUEST_QR_CODE so the scan comes back through
        // onActivityResult.
        Intent openCameraIntent = new Intent(HomeActivity.this, CustomQRActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_QR_CODE);
    }
}
