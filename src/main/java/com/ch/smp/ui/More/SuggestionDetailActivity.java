/*
 * Shows one submitted suggestion that arrives as a parcelable SuggestionBean under TRANSMIT_DATA
 * in the launching Intent. onCreate inflates the layout, binds the views with ButterKnife, reads
 * the bean and fills the views in initView. The reply section, made of the dotted divider and the
 * reply layout, appears only when the bean carries a reply user id. The back arrow finishes the
 * activity, and onDestroy releases the bindings.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.SuggestionBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

public class SuggestionDetailActivity extends BaseActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_suggestion_detail)
    TextView tvSuggestionDetail;
    @BindView(R.id.tv_edit_time)
    TextView tvEditTime;
    @BindView(R.id.dotted_view)
    View dottedView;
    @BindView(R.id.tv_reply_content)
    TextView tvReplyContent;
    @BindView(R.id.tv_reply_user_time)
    TextView tvReplyUserTime;
    @BindView(R.id.rl_reply)
    RelativeLayout rlReply;
    /**
     * Callers must put the SuggestionBean into the Intent under this key, and onCreate reads it
     * back under the same key.
     */
    public static final String TRANSMIT_DATA = "transmit_data";
    private Unbinder unbinder;
    private SuggestionBean suggestionBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_detail);
        // Binding must follow setContentView so the views exist. The returned Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (!Checker.isEmpty(intent)) {
            suggestionBean = intent.getParcelableExtra(TRANSMIT_DATA);
            // initView is skipped when Checker reports the intent empty, which leaves the layout's
            // default contents on screen.
            initView();
        }
    }

    private void initView() {
        if (!Checker.isEmpty(suggestionBean)) {
            String replyUserId = suggestionBean.getReplyUserid();
            // No reply user id means there is no reply yet. GONE removes the divider and the reply
            // block so they take no space.
            if (Checker.isEmpty(replyUserId)) {
                dottedView.setVisibility(View.GONE);
                rlReply.setVisibility(View.GONE);
            } else {
                dottedView.setVisibility(View.VISIBLE);
                rlReply.setVisibility(View.VISIBLE);
                tvReplyContent.setText(suggestionBean.getReplyContent());
                // Puts the replier name and the reply time on one line, separated by a tab.
                tvReplyUserTime.setText(suggestionBean.getReplyUserName() + "\t" + suggestionBean.getReplyTime());
            }
            String suggestionDetail = suggestionBean.getContent();
            if (!Checker.isEmpty(suggestionDetail)) {
                tvSuggestionDetail.setText(suggestionDetail);
            }
            String editTime = suggestionBean.getEnterTime();
            if (!Checker.isEmpty(editTime)) {
                // Drops the last three characters of the entry time, so a 19-character value keeps
                // its first 16. The value must have at least three characters, or substring
                // throws.
                editTime = editTime.substring(0, editTime.length() - 3);
                tvEditTime.setText(editTime);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the back-arrow listener. A second unbind throws.
        unbinder.unbind();
    }

    @OnClick(R.id.iv_left_back)
    public void onViewClicked() {
        finish();
    }
}
