/*
 * Lets the user edit and publish a group announcement. onCreate checks the group id and pre-fills
 * the editor. save validates the text, shows a loading dialog and sends it to the server. On
 * success the new text is broadcast on the update channel so the display page refreshes, and this
 * page closes. On failure or a network error the dialog is closed and a toast is shown, leaving
 * the text in place for another try.
 */
package com.ch.smp.ui.im;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.smp.R;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

/**
 * 编辑群公告：extra "GROUP_ID"（可选 "ANNOUNCE" 为原公告）。发布时以当前用户编码调用
 * DataManager.saveGroupAnnounce（仅群主可改），成功后发 RxBus "UPDATE_ANNOUNCE"（值为新公告）并关闭。
 */
public class GroupAnnounceEditActivity extends BaseActivity {
    /**
     * Group whose announcement is saved; onCreate closes the page when it is missing.
     */
    private String mGroupId;
    private EditText etAnnounce;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announce_edit);
        mGroupId = getIntent().getStringExtra("GROUP_ID");
        if (Checker.isEmpty(mGroupId)) {
            finish();
            return;
        }
        findViewById(R.id.iv_header_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.im_group_announce);
        etAnnounce = (EditText) findViewById(R.id.et_announce_content);
        String announce = getIntent().getStringExtra("ANNOUNCE");
        if (!Checker.isEmpty(announce)) {
            etAnnounce.setText(announce);
            // Puts the cursor after the existing text so that typing appends to it.
            etAnnounce.setSelection(announce.length());
        }
        TextView tvPublish = (TextView) findViewById(R.id.tv_header_right);
        tvPublish.setVisibility(View.VISIBLE);
        tvPublish.setText(R.string.im_publish);
        tvPublish.setOnClickListener(v -> save());
    }

    private void save() {
        // Leading and trailing whitespace is dropped, so text of only spaces counts as empty and
        // is not sent.
        String content = etAnnounce.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.im_announce_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opened here is closed in each of the three callbacks.
        commonLoadDialog();
        // The current user's staff code is sent with the request, so a logged-in user is required
        // here.
        DataManager.saveGroupAnnounce(mGroupId, content, UserManager.getInstance().getUser().getStaffCode(), new Callback() {
            @Override
            public void onSuccess(Object object) {
                closeCommonLoading();
                // The trimmed text is what is broadcast, matching what was saved.
                RxBus.getInstance().post("UPDATE_ANNOUNCE", content);
                finish();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                closeCommonLoading();
                // Uses the server's error message when present, else the generic network-error
                // string; e.g. a null wrapper or a blank message gives the generic text.
                String msg = wrapper == null ? null : wrapper.getErrorMsg();
                Toast.makeText(GroupAnnounceEditActivity.this, Checker.isEmpty(msg) ? getString(R.string.str_net_error) : msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                closeCommonLoading();
                Toast.makeText(GroupAnnounceEditActivity.this, R.string.str_net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
