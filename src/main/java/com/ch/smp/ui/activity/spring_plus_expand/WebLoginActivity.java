/*
 * Confirms a web login started by scanning a code. It reads the session id from the launching
 * intent and, when the confirm button is tapped, sends it through the presenter while a loading
 * dialog shows. Success closes the page; failure shows the server message or a network hint and
 * leaves the page open.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

/**
 * "网页扫码"登录页面
 */
public class WebLoginActivity extends WebLoginBaseActivity {

    private String sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate already runs initView, so the listeners exist before sid is read; they
        // read the field at tap time.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Checker.isEmpty(intent)){
            finish();
        }else {
            sid = intent.getStringExtra("qr_sid");
            // A missing or empty session id ends the page, since there is nothing to confirm.
            if (Checker.isEmpty(sid)){
                finish();
            }
        }
    }

    @Override
    public void initView() {
        tvStatusDesc.setText(R.string.web_login_confirm);
        tvLogout.setText(R.string.str_login);

        tvCancelLogin.setVisibility(View.VISIBLE);
        tvCancelLogin.setOnClickListener(v -> finish());
        tvLogout.setOnClickListener(v -> {
            commonLoadDialog(true);
            mPresenter.confirmWebLogin(sid, new Callback() {
                @Override
                public void onSuccess(Object response) {
                    closeCommonLoading();
                    finish();
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    // The message is shown only when the failure carries a ResponseBean; the
                    // dialog closes either way.
                    if (!Checker.isEmpty(wrapper) && wrapper instanceof ResponseBean) {
                        String message = ((ResponseBean) wrapper).getMessage();
                        Toast.makeText(WebLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    closeCommonLoading();
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    Toast.makeText(WebLoginActivity.this, R.string.check_network_setting, Toast.LENGTH_SHORT).show();
                    closeCommonLoading();
                }
            });
        });
    }
}
