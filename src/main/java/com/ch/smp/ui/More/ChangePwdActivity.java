/*
 * Lets the signed-in user change either an HR password or the other account password, which is
 * sent as "cas", depending on the "accountType" extra. onCreate reads that extra, attaches the
 * three password fields and shows the stored login id. Each eye icon switches its own field
 * between masked and plain text. The commit button checks that all three fields are filled and
 * that the two new entries match. For the non-HR kind it also requires isCheckPwd to pass. Only
 * then does resetPwd send the request through DataManager, and on success it returns to
 * HomeActivity.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.utils.CommonUtils;
import com.ch.smp.ui.utils.Notify;
import com.ch.smp.ui.view.ClearEditText;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;

public class ChangePwdActivity extends BaseActivity implements TextWatcher{

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_account_type)
    TextView tvAccountType;
    @BindView(R.id.tv_account_number)
    TextView tvAccountNumber;
    @BindView(R.id.cet_input_old_pwd)
    ClearEditText cetOldPwd; //输入原密码
    @BindView(R.id.cet_input_new_pwd)
    ClearEditText cetNewPwd; //输入新密码
    @BindView(R.id.cet_input_new_pwd_two)
    ClearEditText cetNewPwdTwo; //再次输入新密码
    @BindView(R.id.iv_show_or_close_pwd)
    ImageView ivOldShowPwd;
    @BindView(R.id.iv_show_or_close_pwd_1)
    ImageView ivShowPwd;
    @BindView(R.id.iv_show_or_close_pwd_2)
    ImageView ivShowPwd2;
    @BindView(R.id.ll_change_warn)
    LinearLayout llChangeWarn;
    @BindView(R.id.btn_change_commit)
    TextView tvChangeCommit;

    @BindView(R.id.ll_change_scas_notice)
    LinearLayout llNotice; //密码提示

    /**
     * Each eye flag starts false, so the first tap on its icon switches that field to plain text
     * and loads the open-eye image.
     */
    private boolean isOpenEye; //新密码是否显示密码 true代表已显示密码
    private boolean isShowEye; //再次输入的密码是否显示密码  true代表已显示密码
    private Unbinder unbinder;
    private boolean isOldOpenEye; //原密码是否显示密码
    //true是HR密码需要修改 false 代表是 SCAS密码
    private boolean isHR;
    /**
     * Holds a string resource id, not a code: it is shown as the label through setText(int) and
     * compared against R.string.str_change_type_hr to pick the account kind.
     */
    private int accountType;

    /**
     * Filled by initViewData from the stored user and sent by resetPwd; it stays null when no user
     * or login id is stored.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        unbinder = ButterKnife.bind(this);

        if(getIntent() != null) {
            // A missing extra falls back to the HR resource id, so the screen then runs in HR
            // mode.
            accountType = getIntent().getIntExtra("accountType",R.string.str_change_type_hr);
            isHR = (accountType == R.string.str_change_type_hr);
        }

        inputChangePwd();
        // Must run after accountType is read, because it puts that resource id into tvAccountType.
        initViewData();

        // The password-rule notice appears only for the non-HR kind, the only kind that isCheckPwd
        // is applied to.
        llNotice.setVisibility(isHR ? View.GONE : View.VISIBLE);
    }

    /**
     * 输入修改密码
     */
    private void inputChangePwd() {

        CommonUtils.EliminateFillInContent(cetOldPwd);
        CommonUtils.EliminateFillInContent(cetNewPwd);
        CommonUtils.EliminateFillInContent(cetNewPwdTwo);

        cetOldPwd.addTextChangedListener(this);
        cetNewPwd.addTextChangedListener(this);
        cetNewPwdTwo.addTextChangedListener(this);
    }

    /**
     * 初始化页面数据
     */
    private void initViewData(){
        tvAccountType.setText(accountType);
        BaseUserInfo baseUserInfo = UserManager.getInstance().getUser();
        // The account number is filled only when both a user and a non-empty login id exist;
        // otherwise the view keeps its layout text.
        if(!Checker.isEmpty(baseUserInfo)){
            userId = baseUserInfo.getLoginId();
            if(!Checker.isEmpty(userId)){
                tvAccountNumber.setText(userId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears every bound view field and click listener, so no view field may be used
        // after this.
        if(!Checker.isEmpty(unbinder)){
             unbinder.unbind();
        }
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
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

    //原密码 新密码 再次输入新密码
    @OnClick({R.id.iv_show_or_close_pwd, R.id.iv_show_or_close_pwd_1, R.id.iv_show_or_close_pwd_2, R.id.btn_change_commit})
    public void onClickedView(View view) {
        switch (view.getId()) {
            case R.id.iv_show_or_close_pwd:
                // Changing the transformation method can move the cursor, so each branch puts the
                // selection back at the end of the current text.
                if (!isOldOpenEye) {
                    GlideImageLoader.loadImage(ivOldShowPwd, R.drawable.iv_change_open_eye);
                    //显示密码
                    cetOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cetOldPwd.setSelection(cetOldPwd.getText().toString().length());
                } else {
                    GlideImageLoader.loadImage(ivOldShowPwd, R.drawable.iv_change_close_eye);
                    cetOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cetOldPwd.setSelection(cetOldPwd.getText().toString().length());
                }
                // The flag is flipped only after the view has been updated, so it always describes
                // the state now shown.
                isOldOpenEye = !isOldOpenEye;
                break;
            case R.id.iv_show_or_close_pwd_1:
                if (!isOpenEye) {
                    GlideImageLoader.loadImage(ivShowPwd, R.drawable.iv_change_open_eye);
                    //显示密码
                    cetNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cetNewPwd.setSelection(cetNewPwd.getText().toString().length());

                } else {
                    GlideImageLoader.loadImage(ivShowPwd, R.drawable.iv_change_close_eye);
                    cetNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cetNewPwd.setSelection(cetNewPwd.getText().toString().length());
                }
                isOpenEye = !isOpenEye;
                break;
            case R.id.iv_show_or_close_pwd_2:
                if (!isShowEye) {
                    GlideImageLoader.loadImage(ivShowPwd2, R.drawable.iv_change_open_eye);
                    //显示密码
                    cetNewPwdTwo.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    cetNewPwdTwo.setSelection(cetNewPwdTwo.getText().toString().length());

                } else {
                    GlideImageLoader.loadImage(ivShowPwd2, R.drawable.iv_change_close_eye);
                    cetNewPwdTwo.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    cetNewPwdTwo.setSelection(cetNewPwdTwo.getText().toString().length());
                }

                isShowEye = !isShowEye;
                break;
            case R.id.btn_change_commit:

                // Input is trimmed, so "  abc  " is checked and sent as "abc", and a field holding
                // only spaces counts as empty.
                String oldPwd = cetOldPwd.getText().toString().trim();//原密码
                String newPwd = cetNewPwd.getText().toString().trim();//新密码
                String newPwd2 = cetNewPwdTwo.getText().toString().trim(); //再次输入的新密码

                if(Checker.isEmpty(newPwd) || Checker.isEmpty(newPwd2) || Checker.isEmpty(oldPwd)){
                    Notify.showToast(this,R.string.str_error_checker_is_empty_tip);
                    return;
                }

                // INVISIBLE hides the warning but keeps its space in the layout. On a mismatch the
                // break leaves the switch before any request is made.
                if(newPwd.equals(newPwd2)) {
                    llChangeWarn.setVisibility(View.INVISIBLE);
                }else{
                    llChangeWarn.setVisibility(View.VISIBLE);
                    break;
                }

                // HR passwords skip the complexity rule. For example, with the non-HR kind
                // "abc123" has only lowercase letters and digits, so it fails and shows the error
                // toast.
                if(isHR || isCheckPwd(newPwd)) {

                    resetPwd(oldPwd,newPwd);
                }else{
                    Notify.showToast(this,R.string.str_change_scas_error);
                }

                break;
        }
    }

    private void resetPwd(String oldPwd,String newPwd){
        // The loading dialog opened here is closed first in each of the three callbacks: success,
        // fail and network error.
        commonLoadDialog();
        // The last argument selects the account system on the server: "hr" for HR mode and "cas"
        // otherwise.
        DataManager.resetPwd(this, userId, oldPwd, newPwd, isHR ? "hr" : "cas", new Callback() {
            @Override
            public void onSuccess(Object data) {
                closeCommonLoading();
                Notify.showToast(ChangePwdActivity.this,R.string.str_change_pwd_ok);

                Intent intent = new Intent(ChangePwdActivity.this,HomeActivity.class);
                // CLEAR_TOP finishes any activities above an existing HomeActivity in the task,
                // and this screen also finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFail(BaseResponseWrapper resultInfo) {
                closeCommonLoading();
                // A failure result is cast to ResponseBean so that the server's message text can
                // be shown as the toast.
                ResponseBean bean = (ResponseBean) resultInfo;
                Notify.showToast(ChangePwdActivity.this,bean.getMessage());
            }

            @Override
            public void onNetworkError(Throwable t) {
                closeCommonLoading();
                Notify.showToast(ChangePwdActivity.this,R.string.str_net_error);
            }
        });
    }

    //至少6位，大写字母、小写字母、数字、特殊字符中至少包含三种
    private boolean isCheckPwd(String newPwd){
        //大小写字母，数字，特殊字符
        String regex = "(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^\\w\\s]).{6,}";
        //小写字母，数字，特殊字符
        String regex1 = "(?=.*[a-z])(?=.*[0-9])(?=.*[^\\w\\s]).{6,}";

        String regex2 = "(?=.*[A-Z])(?=.*[0-9])(?=.*[^\\w\\s]).{6,}";

        String regex3 = "(?=.*[A-Z])(?=.*[a-z])(?=.*[^\\w\\s]).{6,}";

        String regex4 = "(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9]).{6,}";

        // matches() must cover the whole string, and .{6,} needs at least six characters that are
        // not line breaks. Each lookahead needs one character of its class. "Special" means
        // anything that is neither a word character nor whitespace, so an underscore does not
        // count. "Abc123" passes regex4 and "abc12!" passes regex1, but "abcdef!" has only
        // lowercase letters and specials and fails every pattern.
        return newPwd.matches(regex1) || newPwd.matches(regex2) ||
                newPwd.matches(regex3) || newPwd.matches(regex4) ||
                newPwd.matches(regex);
    }

    /**
     * 点击屏幕上的其他地方的时候，输入法自动隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN anywhere in the window, the keyboard is hidden if a view holds
        // focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            // getCurrentFocus can return null when nothing is focused, so both it and its window
            // token are checked before hiding.
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                imm.hideSoftInputFromWindow(ChangePwdActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is always passed on, so the touched view still gets its tap after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }

}
