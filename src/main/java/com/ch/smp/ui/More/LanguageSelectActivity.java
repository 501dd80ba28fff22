/*
 * Language picker. It shows a check mark on the row that matches the stored locale; tapping a
 * different row stores that row's locale and restarts the task from HomeActivity. Rows, check
 * icons and locale codes are linked by array index.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

/**
 * 多语言:跟随系统、简体中文或 English。所选语言存为 APP_LOCALE("" / "zh_CN" / "en_US"),
 * 各页面在 BaseActivity 中按它加载资源;切换后从首页重新打开,使已打开的页面换成新语言。
 */
public class LanguageSelectActivity extends BaseActivity implements View.OnClickListener {

    private static final String APP_LOCALE = "APP_LOCALE";
    /**
     * LOCALES, ROWS and CHECKS are parallel: index i pairs a locale code with its row and its
     * check icon, so all three must keep the same length and order.
     */
    private static final String[] LOCALES = {"", "zh_CN", "en_US"};
    private static final int[] ROWS = {R.id.rl_follow_system, R.id.rl_simplified_chinese, R.id.rl_english};
    private static final int[] CHECKS = {R.id.iv_follow_system, R.id.iv_simplified_chinese, R.id.iv_english};

    private String currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_select);
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        currentLanguage = PreferenceHelper.getInstance(getApplicationContext()).getString(APP_LOCALE);
        for (int i = 0; i < ROWS.length; i++) {
            findViewById(ROWS[i]).setOnClickListener(this);
            // equals is called on the LOCALES entry, so a null stored value matches no row and no
            // check is shown; an empty stored value marks the follow-system row.
            findViewById(CHECKS[i]).setVisibility(LOCALES[i].equals(currentLanguage) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            // Tapping the row that is already selected stores nothing and only closes the page.
            if (ROWS[i] == v.getId() && !LOCALES[i].equals(currentLanguage)) {
                PreferenceHelper.getInstance(getApplicationContext()).putData(APP_LOCALE, LOCALES[i]);
                Intent intent = new Intent(this, HomeActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task and starts
                // HomeActivity as its new root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
        // Runs on every tap, so the picker closes whether or not the language changed.
        finish();
    }
}
