/*
 * Shows a group's announcement and keeps it current. onCreate reads the group bean, decodes the
 * announcement into a TextView and subscribes to the announcement update channel, and onDestroy
 * unsubscribes. The edit button forwards the currently displayed text rather than the bean's
 * original, so editing starts from the latest saved value.
 */
package com.ch.smp.ui.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.ChatGroupInfoBean;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 群公告（群记事）页面：显示群详情（extra "EXTRA_DATA"）中 URL 编码的公告，右上角"编辑"进入
 * {@link GroupAnnounceEditActivity}；保存成功后随 RxBus "UPDATE_ANNOUNCE" 刷新显示。
 */
public class GroupAnnounceActivity extends BaseActivity {
    private TextView tvAnnounce;
    private Disposable mAnnounceObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announce);
        ChatGroupInfoBean bean = (ChatGroupInfoBean) getIntent().getSerializableExtra("EXTRA_DATA");
        // Without the bean there is no group id to edit, so the page closes at once.
        if (Checker.isEmpty(bean)) {
            finish();
            return;
        }
        findViewById(R.id.iv_header_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.im_group_announce);
        tvAnnounce = (TextView) findViewById(R.id.tv_announce_content);
        tvAnnounce.setText(decode(bean.getAnnounce()));
        TextView tvEdit = (TextView) findViewById(R.id.tv_header_right);
        tvEdit.setVisibility(View.VISIBLE);
        tvEdit.setText(R.string.edit);
        tvEdit.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), GroupAnnounceEditActivity.class);
            intent.putExtra("GROUP_ID", bean.getChatGroupId());
            intent.putExtra("ANNOUNCE", tvAnnounce.getText().toString());
            startActivity(intent);
        });
        // Posted values are shown as they are, without decoding, because the edit page posts the
        // plain text it just saved.
        mAnnounceObserver = RxBus.getInstance().register("UPDATE_ANNOUNCE").subscribe(announce -> tvAnnounce.setText(String.valueOf(announce)));
    }

    /**
     * Null or empty gives ""; otherwise percent escapes are decoded, e.g. "a%20b" becomes "a b",
     * and "+" also becomes a space.
     */
    private static String decode(String announce) {
        if (Checker.isEmpty(announce)) {
            return "";
        }
        try {
            return URLDecoder.decode(announce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this fallback to the raw text is not expected
            // to run.
            return announce;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the subscription from writing into a destroyed activity's view.
        RxBus.getInstance().unregister("UPDATE_ANNOUNCE", mAnnounceObserver);
        super.onDestroy();
    }
}
