/*
 * Lets the user choose which message types to ignore. On create it loads the type list from the
 * server into a RecyclerView, showing a loading dialog only on that first load; pull-to-refresh
 * reloads without the dialog. The adapter's IgnoreListener callback, ignoreMessage, flips a bean's
 * isIgnore flag between "1" and "0" in place. Leaving through back or the back icon calls
 * onIgnoreSave, which sends the comma-joined codes of all ignored types and finishes without
 * waiting for the reply. The bean list held by mAdapter is the state all these steps share.
 */
package com.ch.smp.ui.messagenotice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.bean.SpecialMessageBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.view.SMPLoadingView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;

import java.util.List;

public class MessageNoticeSettingActivity extends BaseActivity implements SettingMessageAdapter.IgnoreListener {
    public static final String TAG = "MessageNoticeSetting";
    /**
     * Preference key under which initDataAndUi expects a JSON list of SpecialMessageBean.
     */
    private static final String SETTING_LOCAL = "LOCAL_SETTINGS";
    @BindView(R.id.ptr_view)
    PtrClassicFrameLayout ptrView;
    /**
     * Request code checked in onActivityResult: an AlertActivity confirm result saves, and a
     * cancel result finishes without saving.
     */
    private final int WHETHER_TO_SAVE = 100;
    @BindView(R.id.rcv)
    RecyclerView rcv;
    private SettingMessageAdapter mAdapter;
    private RecyclerAdapterWithHF mAdapterWithHF;
    private SMPLoadingView smpLoadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice_setting);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(layoutManager);
        mAdapter = new SettingMessageAdapter(this);
        // The list shows the wrapper, not mAdapter itself, so the network path announces data
        // changes on mAdapterWithHF.
        mAdapterWithHF = new RecyclerAdapterWithHF(mAdapter);
        rcv.setAdapter(mAdapterWithHF);
        // Only this first load passes true and shows the loading dialog.
        initNetData(true);
        ptrView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // refreshComplete runs right after the request starts, not when it returns, so the
                // pull indicator closes while data may still be loading.
                initNetData(false);
                ptrView.refreshComplete();
            }
        });
        // On API 21 and later the status bar colour is set on the window and content is laid out
        // behind the system bars; older versions use SystemBarTintManager with the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 21表示5.0
            // for 5.0 or later
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
        }
    }

    /**
     * 获取不同过滤的消息
     * flag true 显示dialog  ，false  不显示
     */
    private void initNetData(boolean flag) {
        if (flag) {
            loadDialog();
        }
        // All three outcomes call closeLoading first, so a shown loading dialog is not left up
        // after a reply.
        DataManager.getIgnoreMsg(this, new com.ralmerex.SocialNetwork.library.http.callback.Callback() {
            @Override
            public void onSuccess(Object response) {
                closeLoading();
                if (!Checker.isEmpty(response)) {
                    // Unchecked cast of the response; its data list replaces the adapter's whole
                    // list.
                    ResponseBean<List<SpecialMessageBean>> responseBean = (ResponseBean<List<SpecialMessageBean>>) response;
                    mAdapter.setmData(responseBean.getData());
                    mAdapterWithHF.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(BaseResponseWrapper responseWrapper) {
                closeLoading();
                // Shows the server's error text when present and falls back to the generic
                // network-error string when it is empty.
                String noticeMsg = responseWrapper.getErrorMsg();
                if (Checker.isEmpty(noticeMsg)) {
                    Toast toast = Toast.makeText(MessageNoticeSettingActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    Toast toast = Toast.makeText(MessageNoticeSettingActivity.this, noticeMsg, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }

            @Override
            public void onNetworkError(Throwable e) {
                closeLoading();
                Toast toast = Toast.makeText(MessageNoticeSettingActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        });
    }

    /**
     * 初始化数据并显示
     */
    private void initDataAndUi() {
        // The TypeToken subclass keeps the generic element type, so Gson builds SpecialMessageBean
        // objects rather than plain maps.
        String value = PreferenceHelper.getInstance(MessageNoticeSettingActivity.this).getString(SETTING_LOCAL);
        List<SpecialMessageBean> tempList = new Gson().fromJson(value, new TypeToken<List<SpecialMessageBean>>() {
        }.getType());
        mAdapter.setmData(tempList);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WHETHER_TO_SAVE) {
            if (resultCode == AlertActivity.BTN_TYPE_CONFIRM) {
                onIgnoreSave();
            } else if (resultCode == AlertActivity.BTN_TYPE_CANCEL) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleFinish();
    }

    /**
     * 保存数据
     */
    private void handleFinish() {
        onIgnoreSave();
    }

    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        handleFinish();
    }

    private void onIgnoreSave() {
        // 类型列表未加载到时不保存，以免清空服务器上已忽略的类型
        if (Checker.isEmpty(mAdapter.getmData())) {
            finish();
            return;
        }
        // Passing null collects every ignored code, e.g. types A("1"), B("0") and C("1") give
        // "A,C," with a trailing comma.
        String messageTypes = getMessageTypes(null);
        // The callbacks are empty and finish runs right after the request is sent, so the save
        // result never reaches the user.
        DataManager.saveIgnoreMsgType(this, messageTypes, new com.ralmerex.SocialNetwork.library.http.callback.Callback() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFail(BaseResponseWrapper responseWrapper) {
            }

            @Override
            public void onNetworkError(Throwable e) {
            }
        });
        finish();
    }

    @Override
    public void ignoreMessage(SpecialMessageBean specialMessageBean) {
        // Any value other than "1", including null, counts as not ignored and becomes "1".
        if ("1".equals(specialMessageBean.getIsIgnore())) {
            specialMessageBean.setIsIgnore("0");
        } else {
            specialMessageBean.setIsIgnore("1");
        }
        mAdapterWithHF.notifyDataSetChanged();
    }

    /**
     * @param bean 为空时取所有被忽略的typeCode；不为空时，若bean未被忽略则只取bean的typeCode
     * @return 以","分割的字符串
     */
    private String getMessageTypes(SpecialMessageBean bean) {
        String messageTypes = "";
        List<SpecialMessageBean> tempList = mAdapter.getmData();
        // An empty or missing list yields "".
        if (Checker.isEmpty(tempList)) {
            return messageTypes;
        }
        StringBuilder types = new StringBuilder();
        // With a bean, only the entry whose code equals the bean's adds anything, and only when
        // the bean is not ignored: bean B with "0" gives "B,", with "1" gives "".
        for (SpecialMessageBean messageBean : tempList) {
            if (!Checker.isEmpty(bean)) {
                if (messageBean.getTypeCode().equals(bean.getTypeCode())) {
                    if (!"1".equals(bean.getIsIgnore())) {
                        types.append(bean.getTypeCode()).append(",");
                    }
                }
            } else {
                if ("1".equals(messageBean.getIsIgnore())) {
                    types.append(messageBean.getTypeCode()).append(",");
                }
            }
        }
        messageTypes = types.toString();
        return messageTypes;
    }

    private void loadDialog() {
        FragmentManager mFManager = getSupportFragmentManager();
        // Reuses a loading fragment already registered under TAG so repeated calls do not stack a
        // second one; it is shown only if not yet added.
        smpLoadingView = (SMPLoadingView) mFManager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            if (smpLoadingView instanceof DialogFragment) {
                VdsAgent.showDialogFragment((DialogFragment) smpLoadingView, mFTransaction, TAG);
            } else {
                smpLoadingView.show(mFTransaction, TAG);
            }
        }
    }

    /**
     * Dismisses whichever instance loadDialog last stored; nothing happens if none was ever
     * created.
     */
    private void closeLoading() {
        if (!Checker.isEmpty(smpLoadingView)) {
            smpLoadingView.dismiss();
        }
    }

}
