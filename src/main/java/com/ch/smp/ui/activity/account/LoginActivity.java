/*
 * Login screen with one tab per login type. Each tab is a LoginFragment created for its type code
 * and titled from a string resource.
 */
package com.ch.smp.ui.activity.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.fragment.LoginFragment;

/**
 * 登录页:HR 账号与统一认证(CAS)账号两个标签,各由一个 LoginFragment 完成登录。
 * 也响应 appuser://&lt;包名&gt;/login(UserManager.toLogin)。
 */
public class LoginActivity extends BaseActivity {
    /**
     * LOGIN_TYPES and LOGIN_TITLES are parallel by index, and getCount reads only LOGIN_TYPES, so
     * every new type needs a title at the same index.
     */
    private static final String[] LOGIN_TYPES = {"HR", "CAS"};
    private static final int[] LOGIN_TITLES = {R.string.str_change_type_hr, R.string.str_change_type_scas};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_login);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this when it first needs a page: position 0 gives the HR
                // fragment and position 1 the CAS one.
                return LoginFragment.newInstance(LOGIN_TYPES[position]);
            }

            @Override
            public int getCount() {
                return LOGIN_TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(LOGIN_TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tl_login)).setupWithViewPager(pager);
    }
}
