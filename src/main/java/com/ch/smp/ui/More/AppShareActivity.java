/*
 * Share screen with a back button, a share image and a text row that opens a web page through an
 * implicit view intent. The image is replaced by the English version only when the saved
 * APP_LOCALE preference is exactly en_US.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.growingio.android.sdk.agent.VdsAgent;

public class AppShareActivity extends BaseActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.iv_share_app)
    ImageView ivShareApp;
    @BindView(R.id.ll_load_text)
    LinearLayout llLoadText;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share);
        unbinder = ButterKnife.bind(this);

        String currentLanguage = PreferenceHelper.getInstance(getApplicationContext()).getString("APP_LOCALE");
        // The literal goes first so a missing preference cannot throw; any other value keeps the
        // layout's default image.
        if ("en_US".equals(currentLanguage)) {
            ivShareApp.setImageResource(R.drawable.share_app_en);
        }
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.ll_load_text)
    public void onLlLoadTextClicked() {
        Intent intentLicense = new Intent(Intent.ACTION_VIEW);
        // Opened through ACTION_VIEW, so whichever installed app handles the link shows it.
        intentLicense.setData(Uri.parse("https://apps.example"));
        VdsAgent.startActivity(this, intentLicense);
    }
}
