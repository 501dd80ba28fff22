/*
 * A login fragment with two routes: account and password, or face capture. The login type comes
 * from the arguments and defaults to "HR". It sets the field hints, whether the forgot-password
 * link is shown, and which server mode is passed to DataManager.login. The fragment is its own
 * Callback for that request and shows a loading dialog while it runs. A successful response that
 * carries a login id registers the user, saves the login type, opens HomeActivity and finishes the
 * host activity. Face login runs through activity results: request 109 returns an image path for
 * DataManager.loginFace, and some failure codes lead to a registration screen under request 102.
 */
package com.ch.smp.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.facelogin.FaceBrowserActivity;
import com.ch.smp.ui.facelogin.FaceDetectExpActivity;
import com.ch.smp.ui.facelogin.FaceDialogUtils;
import com.ch.smp.ui.facelogin.FaceRegisterActivity;
import com.ch.smp.ui.utils.CommonUtils;
import com.ch.smp.ui.utils.Notify;
import com.ch.smp.ui.view.ClearEditText;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Locale;

/**
 * SNS登陆
 */

@Instrumented
public class LoginFragment extends Fragment implements Callback, TextWatcher {

    /**
     * Also used as the fragment-manager tag of the loading dialog, so loadDialog can find a dialog
     * that is already shown.
     */
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Argument key for the login type, and also the preference key under which the type is saved
     * after a successful login.
     */
    public static final String BUNDLE_LOGIN_TYPE = "login_type";

    @BindView(R.id.et_login_account)
    ClearEditText etLoginAccount;
    @BindView(R.id.et_login_password)
    ClearEditText etLoginPassword;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.btn_login_commit)
    TextView btnLoginCommit;
    @BindView(R.id.tv_face_login)
    TextView tvFaceLogin;

    Unbinder unbinder;
    /**
     * Used when there is no arguments bundle; when a bundle exists, its BUNDLE_LOGIN_TYPE value
     * replaces this default.
     */
    private String login_type = "HR";
    /**
     * Created again for each face capture and read by the anonymous callback, which closes the
     * dialog on every outcome.
     */
    private FaceDialogUtils faceDialogUtils;
    /**
     * Keeps the last loading dialog so that closeLoading can dismiss it from any of the three
     * callbacks.
     */
    private SMPLoadingView smpLoadingView;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments are read before inflating because the account hint below is built from the
        // login type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            login_type = bundle.getString(BUNDLE_LOGIN_TYPE);
        }
        View view = inflater.inflate(R.layout.item_login_main, container, false);
        // Looked up by id because the ButterKnife binding happens a few lines later;
        // str_input_account is used as a format pattern with the login type as its only argument.
        ClearEditText etLogin = (ClearEditText) view.findViewById(R.id.et_login_account);
        String hintTip = getResources().getString(R.string.str_input_account);
        String hint = String.format(hintTip, login_type);
        etLogin.setHint(hint);
        // After this call the @BindView fields and the @OnClick handler are live; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        CommonUtils.EliminateFillInContent(etLoginAccount);
        CommonUtils.EliminateFillInContent(etLoginPassword);

        etLoginAccount.addTextChangedListener(this);
        etLoginPassword.addTextChangedListener(this);

        // The comparison ignores case. The HR type hides the forgot-password link with INVISIBLE,
        // which keeps its layout space; any other type shows the link and uses a different
        // password hint.
        if (login_type.equalsIgnoreCase("HR")) {
            tvForgetPwd.setVisibility(View.INVISIBLE);
            etLoginPassword.setHint(getResources().getString(R.string.str_input_password));
        } else {
            tvForgetPwd.setVisibility(View.VISIBLE);
            etLoginPassword.setHint(getResources().getString(R.string.login_common_hint_tip));
        }
        return view;
    }

    /**
     * The type goes into the arguments so it survives fragment recreation; onCreateView and the
     * login click both read it back.
     */
    public static LoginFragment newInstance(String loginType) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_LOGIN_TYPE, loginType);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_forget_pwd, R.id.btn_login_commit, R.id.tv_face_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_pwd:
                // Opens the in-app browser activity with a forget_pwd flag, a title and a URL
                // whose locale query is set below.
                Intent intent = new Intent(getActivity(), FaceBrowserActivity.class);
                intent.putExtra("forget_pwd", true);
                intent.putExtra("title", getActivity().getString(R.string.forget_password));
                StringBuilder sb = new StringBuilder("https://login.example/pwd").append("?locale=");
                // A saved APP_LOCALE wins. When it is empty, the system default is used: above M
                // it is the first entry of LocaleList, and a "zh" language gives zh_CN while any
                // other language gives en. A saved "zh_CN" gives zh_CN and "en_US" gives en; any
                // other saved value leaves "?locale=" with no value.
                String locale = PreferenceHelper.getInstance(ContextManager.getApplicationContext()).getString("APP_LOCALE");
                if (Checker.isEmpty(locale)) {
                    Locale loc;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        loc = LocaleList.getDefault().get(0);
                    } else {
                        loc = Locale.getDefault();
                    }
                    if (loc.getLanguage().equals("zh")) {
                        sb.append("zh_CN");
                    } else {
                        sb.append("en");
                    }
                } else if ("zh_CN".equals(locale)) {
                    sb.append("zh_CN");
                } else if ("en_US".equals(locale)) {
                    sb.append("en");
                }
                intent.putExtra("url", sb.toString());
                VdsAgent.startActivity(getActivity(), intent);
                break;
            case R.id.btn_login_commit:
                // The account is checked before the password, so at most one toast shows; for
                // example, both empty gives only the account message.
                String account = VdsAgent.trackEditTextSilent(etLoginAccount).toString();
                String password = VdsAgent.trackEditTextSilent(etLoginPassword).toString();
                if (Checker.isEmpty(account)) {
                    VdsAgent.showToast(Toast.makeText(getActivity(), R.string.useraccount_must_not_null, Toast.LENGTH_SHORT));
                    return;
                } else if (Checker.isEmpty(password)) {
                    VdsAgent.showToast(Toast.makeText(getActivity(), R.string.password_must_not_null, Toast.LENGTH_SHORT));
                    return;
                }

                // The type is read from the arguments again before the request. "HR" in any case
                // maps to mode "hr", and every other value maps to "cas".
                Bundle bundle2 = getArguments();
                if (bundle2 != null) {
                    login_type = bundle2.getString(BUNDLE_LOGIN_TYPE);
                }

                // The loading dialog is shown before the request; onSuccess, onFail and
                // onNetworkError each close it.
                loadDialog();
                DataManager.login(getContext(), account, password, "hr".equalsIgnoreCase(login_type) ? "hr" : "cas", this);
                break;
            case R.id.tv_face_login:
                // Only checks the camera permission. When it is missing, a toast is shown and no
                // capture starts; no permission request is made here.
                if (!Checker.checkPermission(Manifest.permission.CAMERA)){
                    Notify.showCenterToast(getContext(),R.string.camera_permission_tips);
                    return;
                }
                Intent intent1 = new Intent(getActivity(), FaceDetectExpActivity.class);
                // Request code 109 is matched in onActivityResult to start the face login call.
                startActivityForResult(intent1,109);
                break;
            default:
                break;
        }
    }

    /**
     * 显示加载框
     */
    private void loadDialog() {
        // An existing dialog found under TAG is reused, otherwise a new one is made, and it is
        // shown only when not already added, so repeated clicks do not stack dialogs.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) fm.findFragmentByTag(LoginFragment.TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (!smpLoadingView.isAdded())
            VdsAgent.showDialogFragment(smpLoadingView, ft, LoginFragment.TAG);
    }


    /**
     * 关闭加载框
     */
    private void closeLoading() {
        // Guarded because the dialog exists only after loadDialog has run.
        if (!Checker.isEmpty(smpLoadingView)) {
            smpLoadingView.dismiss();
        }
    }

    @Override
    public void onSuccess(Object o) {

        // Logs under the literal string "TAG", not the TAG field.
        LogDelegate.e("TAG", o + "");
        closeLoading();
        // The response is cast to ResponseBean and its data to BaseUserInfo. Navigation needs both
        // isSuccess and a non-empty login id. Data that is present but fails these checks shows no
        // message, while missing data shows the data-error toast. handleLoginSuccess runs after
        // both branches.
        ResponseBean errResp = (ResponseBean) o;
        if (errResp != null && errResp.getData() != null) {
            BaseUserInfo userInfo = (BaseUserInfo) errResp.getData();
            if (errResp.isSuccess() && !TextUtils.isEmpty(userInfo.getLoginId())) {
                UserManager.getInstance().registerUser(userInfo);
                PreferenceHelper.getInstance(ContextManager.getApplicationContext()).putData(BUNDLE_LOGIN_TYPE, login_type);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_data_error));
        }
        handleLoginSuccess();
    }

    /**
     * Updates the DiscoverCacheData user key, then initializes and refreshes all caches, then sets
     * the analytics user id; both login routes call it.
     */
    private void handleLoginSuccess(){
        DiscoverCacheData.getInstance().updateUserKey();
        DiscoverCacheData.getInstance().initCacheNormal();
        DiscoverCacheData.getInstance().updateAllCache();
        GIOUtils.gioSetUserId();
    }

    @Override
    public void onFail(BaseResponseWrapper baseResponseWrapper) {
        closeLoading();
        // A non-null wrapper is cast to ResponseBean and its server message is shown; null falls
        // back to the network-error text.
        if (!Checker.isEmpty(baseResponseWrapper)) {
            ResponseBean errResp = (ResponseBean) baseResponseWrapper;
            loginFailTip(errResp.getMessage());
        } else {
            loginFailTip(getString(R.string.str_net_error));
        }
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        closeLoading();
        loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_fail));
    }

    /**
     * Every failure path of both login routes ends here; the toast uses the application context.
     */
    private void loginFailTip(String message) {
        VdsAgent.showToast(Toast.makeText(ContextManager.getApplicationContext(), message, Toast.LENGTH_SHORT));
    }

    /*人脸识别*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 109 is the face capture result. The face dialog is shown before the image path
        // is read.
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            faceDialogUtils = new FaceDialogUtils(getActivity());
            faceDialogUtils.showFaceDialog();
            String file_path = null;
            if (data != null) {
                file_path = data.getStringExtra("file_path");
            }
            // With no path in the result, the method returns before any request is made.
            if (Checker.isEmpty(file_path)) {
                return;
            }
            try {
                // A final copy of the path for the anonymous callback, which passes it to
                // registration for one failure code.
                final String filePath = file_path;
                DataManager.loginFace(getActivity(), file_path, new Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        // Uses the same success check as password login, but saves the login type
                        // through ContextManager.putData instead of PreferenceHelper.
                        ResponseBean errResp = (ResponseBean) o;
                        if (errResp != null && errResp.getData() != null) {
                            BaseUserInfo userInfo = (BaseUserInfo) errResp.getData();
                            if (errResp.isSuccess() && !TextUtils.isEmpty(userInfo.getLoginId())) {
                                UserManager.getInstance().registerUser(userInfo);
                                ContextManager.putData(BUNDLE_LOGIN_TYPE, login_type);
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                getActivity().finish();
                                handleLoginSuccess();
                            }
                        }
                        // Runs after every onSuccess outcome, so the face dialog closes even when
                        // navigation does not happen.
                        faceDialogUtils.clossFaceDialog();
                    }

                    @Override
                    public void onFail(BaseResponseWrapper baseResponseWrapper) {
                        faceDialogUtils.clossFaceDialog();
                        // Error code 300002 shows the prompt with type 113 and no file, 300005
                        // shows it with type 114 and the captured file path, and any other code
                        // shows the server message.
                        if (!Checker.isEmpty(baseResponseWrapper)) {
                            //未绑定人脸
                            if ("300002".equals(((ResponseBean) baseResponseWrapper).getErrorCode())) {
                                showBindingDialog(R.string.face_login_notice_content, 113);
                            }
                            else if ("300005".equals(((ResponseBean) baseResponseWrapper).getErrorCode())) {
                                showBindingDialog(R.string.face_login_device_abnormal, 114, filePath);
                            } else {
                                loginFailTip(((ResponseBean) baseResponseWrapper).getMessage());
                            }
                        } else {
                            loginFailTip(getString(R.string.str_net_error));
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        faceDialogUtils.clossFaceDialog();
                        loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_fail));
                    }
                });
            } catch (Exception e) {
                // Handles exceptions thrown while the face request is being set up, using the same
                // cleanup as a network error.
                faceDialogUtils.clossFaceDialog();
                loginFailTip(StringUtils.getStringFromResouce(R.string.str_login_fail));
            }

        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(getActivity(), HomeActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Passes a null path, so FaceRegisterActivity receives a null "filePath" extra.
     */
    private void showBindingDialog(@StringRes int msg, int type){
        showBindingDialog(msg, type,null);
    }

    /**
     * The dialog cannot be cancelled by the user. The positive button is labelled cancel and only
     * dismisses; the negative button is labelled confirm and opens registration with the type and
     * path.
     */
    private void showBindingDialog(@StringRes int msg, int type, String filePath){
        //弹出人脸绑定页面
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.notice)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.cancel, (dialog, which) ->
                        dialog.dismiss()
                )
                .setNegativeButton(R.string.confirm, (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), FaceRegisterActivity.class);
                    intent.putExtra("FaceLoginFail", true);
                    intent.putExtra("type", type);
                    intent.putExtra("filePath",filePath);
                    // The result returns to onActivityResult under request code 102.
                    startActivityForResult(intent, 102);
                    //  跳转动画
                    getActivity().overridePendingTransition(R.anim.activity_enter, 0);
                });
        VdsAgent.showAlertDialogBuilder(builder);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the first permission for request 100 is granted, the same capture as the face-login
        // click starts under 109; any other outcome shows a fixed camera-off toast.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(getActivity(), FaceDetectExpActivity.class);
            startActivityForResult(intent, 109);
        } else {
            Notify.showToast(getActivity(), "未开启摄像头");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the pause, resume and visibility-hint overrides forward the event to VdsAgent
        // after the framework call, so analytics sees the fragment's visibility.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
