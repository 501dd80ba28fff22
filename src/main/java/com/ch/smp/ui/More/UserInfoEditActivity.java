/*
 * Lets the user edit one contact field (mobile number, landline or email), chosen by the integer
 * extra under INPUT_TYPE, with the screen title taken from the TITLE_TYPE extra. onCreate binds
 * the views and reads the cached user from UserManager before initData sets the hint, keyboard
 * type and length limit for the chosen field. Submitting trims and validates the text, builds a
 * PersonalRequestBean with the staff id and only the edited field, and sends it through
 * MoreInfoManager.updatePhone. On a successful response the cached user gets the new value and is
 * registered again, then the screen closes.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.PersonalRequestBean;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;

public class UserInfoEditActivity extends BaseActivity {
    public static final String TITLE_TYPE = "title_type";

    /**
     * Intent extra key for the field selector; callers pass PHONE, CALL or EMAIL, and a missing
     * extra reads as 0, which matches none of them.
     */
    public static final String INPUT_TYPE = "input_type";
    public static final int PHONE = 1;
    public static final int CALL = 2;
    public static final int EMAIL = 3;
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_input_type)
    TextView tvInputType;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private String title;
    private int inputType;
    /**
     * Trimmed text from the last submit, kept in a field so the asynchronous success callback
     * writes the same value into the cached user.
     */
    private String content;
    /**
     * Cached user read once in onCreate; its staff id goes into the request, and its matching
     * field is changed only after the server accepts the edit.
     */
    private BaseUserInfo baseUserInfo;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        // Binding has to come before initData, which writes to the bound views.
        unbinder = ButterKnife.bind(this);
        baseUserInfo = UserManager.getInstance().getUser();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (!Checker.isEmpty(intent)) {
            title = intent.getStringExtra(TITLE_TYPE);
            inputType = intent.getIntExtra(INPUT_TYPE, 0);
            if (!Checker.isEmpty(title)) {
                tvTitle.setText(title);
                tvInputType.setText(title + " :");
            }
            if (!Checker.isEmpty(inputType)) {
                if (PHONE == inputType) {
                    etContent.setHint(R.string.input_phone);
                    etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Mobile numbers are capped at 11 characters as they are typed, and
                    // TYPE_CLASS_NUMBER brings up a numeric keyboard.
                    etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                } else if (CALL == inputType) {
                    etContent.setHint(R.string.input_tle_phone);
                } else if (EMAIL == inputType) {
                    etContent.setHint(R.string.input_email);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings created in onCreate.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.btn_submit)
    public void onBtnSubmitClicked() {
        content = etContent.getText().toString().trim();
        // An empty trimmed entry shows the message for the selected field and stops; a non-empty
        // entry goes to that field's format check instead.
        if (Checker.isEmpty(content)) {
            if (PHONE == inputType) {
                Toast.makeText(this, R.string.phone_can_not_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (CALL == inputType) {
                Toast.makeText(this, R.string.call_can_not_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (EMAIL == inputType) {
                Toast.makeText(this, R.string.email_can_not_empty, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (PHONE == inputType) {
                if (!StringUtils.checkIsPhone(content)) {
                    Toast.makeText(this, R.string.please_input_right_num, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CALL == inputType) {
                if (!StringUtils.isCall(content)) {
                    Toast.makeText(this, R.string.please_input_right_num, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (EMAIL == inputType) {
                if (!StringUtils.isEmail(content)) {
                    Toast.makeText(this, R.string.please_input_right_email, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // The staff id and the edited field are filled in only when both the cached user and its
        // staff id are present.
        PersonalRequestBean personalRequestBean = new PersonalRequestBean();
        if (!Checker.isEmpty(baseUserInfo)) {
            String staffId = baseUserInfo.getStaffId();
            if (!Checker.isEmpty(staffId)) {
                if (PHONE == inputType) {//改手机号
                    personalRequestBean.setPhone(content);
                } else if (CALL == inputType) {//改座机
                    personalRequestBean.setTelephone(content);
                } else if (EMAIL == inputType) {//改邮箱
                    personalRequestBean.setEmail(content);
                }
                personalRequestBean.setStaffId(staffId);
            }
        }
        // The same updatePhone call serves all three field types; whichever setter was used on the
        // bean decides what the request changes.
        MoreInfoManager.updatePhone(UserInfoEditActivity.this, personalRequestBean, new Callback() {
            @Override
            public void onSuccess(Object response) {
                ResponseBean rb = (ResponseBean) response;
                // The local cache changes only when the server reports success, so a rejected edit
                // leaves the stored user as it was.
                if (!Checker.isEmpty(rb) && rb.isSuccess() && !Checker.isEmpty(baseUserInfo)) {
                    if (PHONE == inputType) {
                        baseUserInfo.setPhone(content);
                    } else if (CALL == inputType) {
                        baseUserInfo.setTelephone(content);
                    } else if (EMAIL == inputType) {
                        baseUserInfo.setEmail(content);
                    }
                    // Hands the edited user object back to UserManager.
                    UserManager.getInstance().registerUser(baseUserInfo);
                }
                Log.e("TAG", response.toString());
                // finish runs on every success callback, even when the response did not report
                // success; the failure and network-error paths only log and keep the screen open.
                finish();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                Log.e("TAG", "fail");
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                Log.e("TAG", "fail");
            }
        });
    }
}
