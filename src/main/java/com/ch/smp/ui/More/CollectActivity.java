/*
 * Drives the collection screen's search bar, which switches between a centred placeholder and an
 * active input. Focus on the search field controls the look: gaining focus hides the placeholder
 * and shows the left search icon and the cancel icon, and losing focus clears the text and
 * restores the placeholder. Tapping the bar requests focus, and the cancel icon drops it, which
 * runs the reset path.
 */
package com.ch.smp.ui.More;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;

public class CollectActivity extends BaseActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.iv_left_search)
    ImageView ivLeftSearch;
    @BindView(R.id.ll_center_search)
    LinearLayout llCenterSearch;
    @BindView(R.id.cancel_inquire)
    ImageView cancelInquire;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        unbinder = ButterKnife.bind(this);

        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    llCenterSearch.setVisibility(View.GONE);
                    ivLeftSearch.setVisibility(View.VISIBLE);
                    cancelInquire.setVisibility(View.VISIBLE);
                } else {

                    // Any typed query is discarded whenever the field loses focus.
                    etSearch.setText("");
                    llCenterSearch.setVisibility(View.VISIBLE);
                    ivLeftSearch.setVisibility(View.GONE);
                    cancelInquire.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.cancel_inquire)
    public void onCancelInquireClicked() {
        // Clearing focus triggers the listener's reset branch, which empties the field and hides
        // both icons.
        etSearch.clearFocus();
    }

    @OnClick(R.id.rl_search)
    public void onViewClicked() {
        // The field is made focusable, including in touch mode, before requestFocus, because
        // requestFocus does nothing for a view that cannot take focus.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();
        etSearch.findFocus();
    }
}
