/*
 * Abstract tab shell. A header bar sits above a ViewPager whose pages and count come from
 * AdapterCallback (bindFragmens and getSize) and whose page names come from bindTitles, with a
 * TabLayout tied to the pager. The header title follows the selected page, and clicks on the right
 * icon or text go to onOptionClick, which subclasses override.
 */
package com.ch.smp.ui.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;

import java.util.List;

/**
 * 带标签页的主界面外壳:顶部标题栏(标题为当前标签名,右侧为图标或文字选项),中间为各标签的
 * Fragment(由 {@link AdapterCallback} 提供),底部为标签栏。标题栏上的点击交给 onOptionClick。
 */
public abstract class SMPActivity extends BaseActivity implements AdapterCallback {
    /** 发现页所在的标签位置 */
    private static final int TAB_DISCOVER = 2;

    private View mHeader;
    private TextView mTitle;
    private ImageView mRightIcon;
    private TextView mRightText;
    private ViewPager mPager;
    private List<String> mTitles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smp);
        mHeader = findViewById(R.id.ll_header);
        mTitle = (TextView) findViewById(R.id.tv_header_title);
        mRightIcon = (ImageView) findViewById(R.id.iv_header_right);
        mRightText = (TextView) findViewById(R.id.tv_header_right);
        mPager = (ViewPager) findViewById(R.id.vp_home);
        // One listener serves both right-side views; the boolean that onOptionClick returns is
        // discarded here.
        View.OnClickListener optionListener = this::onOptionClick;
        mRightIcon.setOnClickListener(optionListener);
        mRightText.setOnClickListener(optionListener);

        // Titles are fetched once and need at least getSize entries, because both the adapter and
        // the page listener index them by position.
        mTitles = bindTitles();
        // A limit equal to the page count keeps every page's fragment alive while it is off
        // screen.
        mPager.setOffscreenPageLimit(getSize());
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return bindFragmens(position);
            }

            @Override
            public int getCount() {
                return getSize();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles.get(position);
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTitle.setText(mTitles.get(position));
            }
        });
        ((TabLayout) findViewById(R.id.tl_home)).setupWithViewPager(mPager);
        // Set directly because ViewPager does not fire onPageSelected for the first page at setup;
        // this needs at least one title.
        mTitle.setText(mTitles.get(0));
    }

    /**
     * 各标签的名称,依次对应 bindFragmens 的位置
     */
    public abstract List<String> bindTitles();

    /**
     * 标题栏右侧选项
     *
     * @param showAsText true 显示文字 text,false 显示图标 drawableRes
     */
    public void setRightShowAsText(boolean showAsText, String text, @DrawableRes int drawableRes) {
        // Exactly one of the two right-side views is visible; the argument for the hidden view is
        // ignored.
        mRightText.setVisibility(showAsText ? View.VISIBLE : View.GONE);
        mRightIcon.setVisibility(showAsText ? View.GONE : View.VISIBLE);
        if (showAsText) {
            mRightText.setText(text);
        } else {
            mRightIcon.setImageResource(drawableRes);
        }
    }

    /**
     * 标题栏选项的点击
     *
     * @return 是否已处理
     */
    public boolean onOptionClick(View v) {
        // By default no click is handled; override this to act on v.
        return false;
    }

    /**
     * 显示或隐藏标题栏(会话列表搜索时隐藏)
     */
    public void setTitleStatus(boolean show) {
        // GONE frees the header's space instead of leaving a blank gap.
        mHeader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换到发现页
     */
    public void changeToDiscover() {
        // Index 2 assumes there are at least three tabs, with Discover as the third.
        mPager.setCurrentItem(TAB_DISCOVER);
    }
}
