/*
 * Shows the release notes for the installed app version. onCreate shows a loading dialog, calls
 * MoreInfoManager.featureNew with the version name, and on success converts the returned HTML to
 * plain text for the TextView. Every callback path dismisses the dialog, and the back button
 * finishes the activity.
 */
package com.ch.smp.ui.More;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.UCResponseBean;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.growingio.android.sdk.agent.VdsAgent;

public class UpdateContentActivity extends BaseActivity {

    private static final String TAG = "UpdateContentActivity";
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_update_content)
    TextView tvUpdateContent;
    private SMPLoadingView smpLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_content);
        ButterKnife.bind(this);
        loadDialog();
        // The server is asked for the notes that match this build's version name.
        MoreInfoManager.featureNew(this, Utils.getAppVersionName(this), new Callback() {
            @Override
            public void onSuccess(Object o) {
                closeLoading();
                ResponseBean<UCResponseBean> responseBean = (ResponseBean) o;
                UCResponseBean data = responseBean.getData();
                if (!Checker.isEmpty(data)) {
                    String content = data.getContent();
                    // fromHtml followed by toString drops the markup; for example, "<b>Fixes</b>
                    // crash" is shown as "Fixes crash".
                    Spanned spanned = Html.fromHtml(content);
                    content = spanned.toString();
                    // When the converted text is empty, the TextView keeps whatever the layout
                    // set.
                    if (!Checker.isEmpty(content)) {
                        tvUpdateContent.setText(content);
                    }
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                closeLoading();
            }

            @Override
            public void onNetworkError(Throwable o) {
                closeLoading();
            }
        });
    }


    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Reuses a loading fragment already registered under TAG and only shows it if it is not yet
     * added, which avoids a duplicate dialog.
     */
    private void loadDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) fragmentManager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            if (!(smpLoadingView instanceof DialogFragment)) {
                smpLoadingView.show(fragmentTransaction, TAG);
            } else {
                VdsAgent.showDialogFragment(smpLoadingView, fragmentTransaction, TAG);
            }
        }
    }

    /**
     * All three callbacks call this, so the dialog never outlives the request.
     */
    private void closeLoading() {
        if (!Checker.isEmpty(smpLoadingView)) {
            smpLoadingView.dismiss();
        }
    }
}
