/*
 * Lets a user confirm an account and password, then either captures and registers a face or binds
 * an already captured face image, depending on the type extra. onCreate reads the intent extras
 * and prefills the account from the stored user. The next button checks both fields and calls
 * DataManager.login. After a successful login, the register path opens FaceLivenessExpActivity for
 * a result and onActivityResult sends the returned image to DataManager.registerFace. The bind
 * path instead sends the filePath extra to DataManager.bindDevice. When opened after a failed face
 * login, the logged-in user is stored and updateFaceState reports face login as enabled, and the
 * last successful server call sets RESULT_OK and finishes.
 */
package com.ch.smp.ui.facelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.utils.CommonUtils;
import com.ch.smp.ui.view.ClearEditText;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

public class FaceRegisterActivity extends BaseActivity implements TextWatcher {

    private Unbinder unbinder;
    @BindView(R.id.et_face_account)
    ClearEditText etFaceAccount;
    @BindView(R.id.et_face_password)
    ClearEditText etFacePwd;
    @BindView(R.id.btn_face_next)
    Button btnNext;
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;

    @BindView(R.id.ll_login_type)
    LinearLayout llLoginType;
    @BindView(R.id.ll_login_common_type)
    LinearLayout loginCommon;
    @BindView(R.id.ll_login_hr_type)
    LinearLayout loginHr;
    @BindView(R.id.iv_login_common_state)
    ImageView commonSelectState;
    @BindView(R.id.iv_login_hr_state)
    ImageView hrSelectState;
    public static final int REQUEST_CODE = 102;
    /**
     * Values of the int "type" extra: 113, the default, routes a successful login to liveness
     * capture and face registration, and 114 routes it to binding the image named by the filePath
     * extra.
     */
    public static final int EXTRA_TYPE_REG = 113;
    public static final int EXTRA_TYPE_BIND = 114;
    /**
     * Sent to login as "hr" or "cas". The "HR" default is replaced in onCreate by the stored
     * login_type, then by the stored user's fromSystem in upper case, and later by a tap on one of
     * the login type rows.
     */
    private String loginType = "HR";
    /**
     * True when the FaceLoginFail extra is set. The login response then becomes the current user,
     * and face login is switched on through updateFaceState once registration or binding succeeds.
     */
    private boolean isFromLogin;
    private int type;
    /**
     * Supplies the staff code sent to bindDevice and updateFaceState. It is taken from the login
     * response when isFromLogin is true, otherwise from UserManager.
     */
    private BaseUserInfo baseUserInfo;
    /**
     * Image path used by the bind path. When it is empty, binding finishes without any server call
     * and without RESULT_OK.
     */
    private String filePath;
    /**
     * Progress dialog for face registration. The registration and updateFaceState callbacks close
     * it only when it exists.
     */
    private FaceDialogUtils faceDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_register);
        unbinder = ButterKnife.bind(this);
        // The stored login type replaces the "HR" default, and initAccount may still override it.
        loginType = ContextManager.optStringData("login_type");
        CommonUtils.EliminateFillInContent(etFaceAccount);
        CommonUtils.EliminateFillInContent(etFacePwd);

        etFaceAccount.addTextChangedListener(this);
        etFacePwd.addTextChangedListener(this);

        // Without an intent the screen closes before any extra is read, so type, filePath and
        // isFromLogin keep their defaults.
        if (getIntent() == null) {
            finish();
        } else {
            isFromLogin = getIntent().getBooleanExtra("FaceLoginFail", false);
            type = getIntent().getIntExtra("type", EXTRA_TYPE_REG);
            filePath = getIntent().getStringExtra("filePath");
            initAccount();
        }
    }

    /**
     * If a user is stored, puts their employee ID in the account field and makes the field
     * unfocusable, so only the password is typed. A non-empty fromSystem is upper-cased into
     * loginType, so "cas" becomes "CAS".
     */
    private void initAccount() {
        BaseUserInfo user = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(user)) {
            String fromSystem = user.getFromSystem();
            if (!Checker.isEmpty(fromSystem))
                loginType = fromSystem.toUpperCase();
            etFaceAccount.setText(user.getEmpid());
            etFaceAccount.setFocusable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls every bound view field and removes the click listeners. The binding
        // throws if unbind is called a second time.
        if (!Checker.isEmpty(unbinder))
            unbinder.unbind();
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    /**
     * Swaps the two state icons and sets loginType. Any view other than the common row is treated
     * as the HR row.
     */
    @OnClick({R.id.ll_login_common_type, R.id.ll_login_hr_type})
    public void onClickSelectedLoginType(View view) {
        if (view.getId() == R.id.ll_login_common_type) {
            GlideImageLoader.loadImage(commonSelectState, R.drawable.face_regsiter_selected);
            GlideImageLoader.loadImage(hrSelectState, R.drawable.face_regsiter_no_select);
            loginType = "CAS";
        } else {
            GlideImageLoader.loadImage(commonSelectState, R.drawable.face_regsiter_no_select);
            GlideImageLoader.loadImage(hrSelectState, R.drawable.face_regsiter_selected);
            loginType = "HR";
        }
    }

    @OnClick(R.id.btn_face_next)
    public void onClickViewNext() {
        // Both values are trimmed before the empty checks and before being sent to login, so
        // surrounding spaces are never submitted.
        String account = etFaceAccount.getText().toString().trim();
        String pwd = etFacePwd.getText().toString().trim();

        if (Checker.isEmpty(account)) {
            Toast.makeText(this, R.string.useraccount_must_not_null, Toast.LENGTH_SHORT).show();
        } else if (Checker.isEmpty(pwd)) {
            Toast.makeText(this, R.string.password_must_not_null, Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog stays up until one of the three login callbacks closes it.
            commonLoadDialog();
            //调用登录接口
            DataManager.login(this, account, pwd, "hr".equalsIgnoreCase(loginType) ? "hr" : "cas", new Callback() {
                @Override
                public void onSuccess(Object response) {
                    closeCommonLoading();

                    // With isFromLogin, baseUserInfo comes from the response data whenever data is
                    // present. It is saved as the current user, together with loginType, only if
                    // the response succeeded and carries a login ID. Otherwise the already stored
                    // user is used.
                    if (isFromLogin) {
                        ResponseBean rb = (ResponseBean) response;
                        if (rb != null && rb.getData() != null) {
                            baseUserInfo = (BaseUserInfo) rb.getData();
                            if (rb.isSuccess() && !TextUtils.isEmpty(baseUserInfo.getLoginId())) {
                                UserManager.getInstance().registerUser(baseUserInfo);
                                ContextManager.putData("login_type", loginType);
                            }
                        }
                    } else {
                        baseUserInfo = UserManager.getInstance().getUser();
                    }

                    // The register path continues in onActivityResult once the liveness screen
                    // returns.
                    if (type == EXTRA_TYPE_REG) {
                        Intent it = new Intent(FaceRegisterActivity.this, FaceLivenessExpActivity.class);
                        // request code for the liveness capture result
                        startActivityForResult(it, 100);
                    } else if (type == EXTRA_TYPE_BIND) {
                        // Binding uses baseUserInfo's staff code and the image from the filePath
                        // extra. With no path the screen just finishes, without RESULT_OK.
                        if (!Checker.isEmpty(filePath)) {
                            DataManager.bindDevice(getApplicationContext(), baseUserInfo.getStaffCode(), filePath, new Callback() {
                                @Override
                                public void onSuccess(Object response) {
                                    // updateFaceState starts its own request, and this callback
                                    // still sets RESULT_OK and finishes right away.
                                    if (isFromLogin) {
                                        updateFaceState("1");
                                    }
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onFail(BaseResponseWrapper wrapper) {
                                    ResponseBean responseBean = (ResponseBean) wrapper;
                                    // An empty server message falls back to the generic network
                                    // error text.
                                    String errorMsg = responseBean.getMessage();
                                    if (!Checker.isEmpty(errorMsg))
                                        loginFailTip(errorMsg);
                                    else
                                        loginFailTip(getString(R.string.str_net_error));
                                }

                                @Override
                                public void onNetworkError(Throwable throwable) {
                                    loginFailTip(getString(R.string.str_net_error));
                                }
                            });
                        } else {
                            finish();
                        }
                    } else
                        finish();
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    closeCommonLoading();
                    // A null wrapper carries no server message, so the generic network error text
                    // is shown instead.
                    if (!Checker.isEmpty(wrapper))
                        loginFailTip(((ResponseBean) wrapper).getMessage());
                    else
                        loginFailTip(getString(R.string.str_net_error));
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    closeCommonLoading();
                    loginFailTip(StringUtils.getStringFromResouce(R.string.str_net_error));
                }
            });
        }
    }

    /**
     * Uses the application context, so the toast does not depend on this activity still being open
     * when a late callback fires.
     */
    private void loginFailTip(String label) {
        Toast.makeText(ContextManager.getApplicationContext(), label, Toast.LENGTH_SHORT).show();
    }

    /**
     * The three TextWatcher callbacks registered in onCreate do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the liveness request (100) continues. A cancel, a null
        // intent or an empty file_path leaves the screen open without any message.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String imagePath = (data != null) ? data.getStringExtra("file_path") : null;
            if (!Checker.isEmpty(imagePath)) {
                //show the registering dialog
                faceDialogUtils = new FaceDialogUtils(this);
                faceDialogUtils.showFaceDialog();
                // The catch handles only exceptions thrown while the request is being started, by
                // closing the dialog and showing the network error. Failures reported later arrive
                // through the callbacks.
                try {
                    //注册人脸
                    DataManager.registerFace(FaceRegisterActivity.this, etFaceAccount.getText().toString().trim(), imagePath, new Callback() {
                        @Override
                        public void onSuccess(Object response) {
                            if (isFromLogin) {
                                updateFaceState("1");
                            }
                            if (!Checker.isEmpty(faceDialogUtils)) {
                                faceDialogUtils.clossFaceDialog();
                            }
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFail(BaseResponseWrapper wrapper) {
                            if (!Checker.isEmpty(faceDialogUtils)) {
                                faceDialogUtils.clossFaceDialog();
                            }
                            if (!Checker.isEmpty(wrapper)) {
                                loginFailTip(((ResponseBean) wrapper).getMessage());
                            } else {
                                loginFailTip(getString(R.string.str_net_error));
                            }
                        }

                        @Override
                        public void onNetworkError(Throwable throwable) {
                            if (!Checker.isEmpty(faceDialogUtils)) {
                                faceDialogUtils.clossFaceDialog();
                            }
                            loginFailTip(getString(R.string.str_net_error));
                        }
                    });
                } catch (Exception e) {
                    if (!Checker.isEmpty(faceDialogUtils)) {
                        faceDialogUtils.clossFaceDialog();
                    }
                    loginFailTip(getString(R.string.str_net_error));
                }
            }
        }
    }

    /**
     * Reports face login as enabled ("1") for baseUserInfo's staff code, and does nothing when
     * baseUserInfo is null. On success it saves the user as current, with loginType, only if a
     * login ID is present, then sets RESULT_OK, closes the dialog and finishes.
     */
    private void updateFaceState(String faceEnable) {
        if (!Checker.isEmpty(baseUserInfo)) {
            String psncode = baseUserInfo.getStaffCode();
            DataManager.updateFaceSetting(this, psncode, faceEnable, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    if (!Checker.isEmpty(baseUserInfo.getLoginId())) {
                        UserManager.getInstance().registerUser(baseUserInfo);
                        ContextManager.putData("login_type", loginType);
                    }
                    setResult(Activity.RESULT_OK);
                    if (!Checker.isEmpty(faceDialogUtils)) {
                        faceDialogUtils.clossFaceDialog();
                    }
                    finish();
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    if (!Checker.isEmpty(faceDialogUtils)) {
                        faceDialogUtils.clossFaceDialog();
                    }
                    if (!Checker.isEmpty(wrapper)) {
                        loginFailTip(((ResponseBean) wrapper).getMessage());
                    } else {
                        loginFailTip(getString(R.string.str_net_error));
                    }
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    if (!Checker.isEmpty(faceDialogUtils)) {
                        faceDialogUtils.clossFaceDialog();
                    }
                    loginFailTip(getString(R.string.str_net_error));
                }
            });
        }
    }
}
