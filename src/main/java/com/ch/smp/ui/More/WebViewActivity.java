/*
 * Shows a web page whose address comes from the WEB_URL extra, with JavaScript enabled and the
 * status bar colored colorPrimaryDark. The title bar shows the "TITLE" extra when one is given.
 * Otherwise, once each page finishes, it shows the page's own title cut to 10 characters. When the
 * "forget_pwd" extra is true, the screen closes as soon as navigation starts on any URL that does
 * not contain "pwd".
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.SystemBarTintManager;
import com.growingio.android.sdk.agent.VdsAgent;

public class WebViewActivity extends BaseActivity {
    public static final String WEB_URL = "web_url";
    public static final String WEB_TITLE = "web_title";
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wv_licsense)
    WebView wvLicsense;
    /**
     * Set from the "forget_pwd" extra and read in onPageStarted to decide whether a navigation
     * closes the screen.
     */
    private boolean isForgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // The title is kept to a single line and cut with an ellipsis at its end.
        tvTitle.setTextSize(18);
        tvTitle.setSingleLine(); //设置单行
        tvTitle.setMaxLines(1); //设置单行
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        wvLicsense.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        // On Lollipop and later the window draws its own status bar background and is colored
        // directly; older versions tint it through SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);
        }
        if (!Checker.isEmpty(intent)) {
            String title = intent.getStringExtra("TITLE");
            isForgetPwd = intent.getBooleanExtra("forget_pwd", false);
            if (!Checker.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // Loading goes through VdsAgent instead of calling loadUrl on the view itself.
            VdsAgent.loadUrl(wvLicsense, intent.getStringExtra(WEB_URL));
            wvLicsense.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // For example, in forget-password mode a redirect to a URL without "pwd"
                    // closes the screen before that page loads.
                    if (isForgetPwd && !url.contains("pwd")) {
                        finish();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Here title is the intent extra captured from onCreate, so the page title is
                    // used only when no title extra was given; the inner variable shadows it.
                    if (Checker.isEmpty(title)) {
                        String title = view.getTitle();
                        // For example, a 14-character page title is shown as its first 10
                        // characters.
                        if (title != null && title.length() > 10) {
                            title = title.substring(0, 10);
                        }
                        if (!Checker.isEmpty(title)) {
                            tvTitle.setText(title);
                        }
                    }
                    super.onPageFinished(view, url);
                }
            });
        }
    }

    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        finish();
    }
}
