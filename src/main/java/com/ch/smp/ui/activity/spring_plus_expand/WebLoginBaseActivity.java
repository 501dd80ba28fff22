/*
 * Shared base for the web-login pages. It sets the layout and status bar colour, binds the views
 * and creates the presenter, then lets the subclass set texts and actions in initView.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.utils.StatusBarColorHelper;
import com.ch.smp.ui.view.CHTextView;

/**
 * "网页扫码"登录页面基类
 */
public abstract class WebLoginBaseActivity extends BaseActivity {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_status_desc)
    TextView tvStatusDesc;
    @BindView(R.id.tv_cancel_login)
    CHTextView tvCancelLogin;
    @BindView(R.id.tv_logout)
    CHTextView tvLogout;

    WebLoginPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_web);
        StatusBarColorHelper.setStatusBarColor(this, R.color.colorBaseboard);
        // Binding must follow setContentView so the ids resolve. The presenter must exist before
        // initView, which subclasses use to send requests.
        ButterKnife.bind(this);
        mPresenter = new WebLoginPresenter();
        initView();
    }

    public abstract void initView();

    @OnClick({R.id.tv_close, R.id.tv_cancel_login})
    public void onViewClicked(View view) {
        // Only the close view is handled here. A listener set later in initView on the cancel view
        // replaces this binding.
        switch (view.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }
}
