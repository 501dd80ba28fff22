/*
 * Screen for forcing the web chat session offline: initView hides the cancel button and wires the
 * logout button to mPresenter.forceWebChatLogout, which comes from WebLoginBaseActivity together
 * with both views and the loading dialog helpers. The loading dialog is shown before the request;
 * success closes it and finishes the screen, while a failure or network error shows a toast and
 * closes the dialog but keeps the screen open so the user can try again.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

/**
 * 强制下线操作界面
 */
public class WebLogoutActivity extends WebLoginBaseActivity {
    private static final String TAG = WebLogoutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tvCancelLogin.setVisibility(View.GONE);
        tvLogout.setOnClickListener(v -> {

            commonLoadDialog(true);
            mPresenter.forceWebChatLogout(new Callback() {
                @Override
                public void onSuccess(Object o) {
                    closeCommonLoading();
                    finish();
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                    // The server message is shown only when the failure wrapper is a ResponseBean;
                    // otherwise the dialog just closes without a toast.
                    if (!Checker.isEmpty(wrapper) && wrapper instanceof ResponseBean) {
                        Toast.makeText(WebLogoutActivity.this, ((ResponseBean) wrapper).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    closeCommonLoading();
                }

                @Override
                public void onNetworkError(Throwable o) {
                    Toast.makeText(WebLogoutActivity.this, R.string.check_network_setting, Toast.LENGTH_SHORT).show();
                    closeCommonLoading();
                }
            });
        });

    }

}
