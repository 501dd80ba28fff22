/*
 * Two on/off switches, for new-message sound and for vibration. Each is stored as a boolean flag
 * under its own key, and its icon mirrors the stored value.
 */
package com.ch.smp.ui.More;

import android.os.Bundle;
import android.widget.ImageView;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

/**
 * 消息免打扰:新消息到达时是否响铃(voiceType)、是否震动(vibrateType),两项默认关闭。
 * 收到消息时由 RongConnectionManager 按这两项提醒。
 */
public class MessageFreeActivity extends BaseActivity {

    private static final String VOICE_TYPE = "voiceType";
    private static final String VIBRATE_TYPE = "vibrateType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_free);
        findViewById(R.id.iv_left_back).setOnClickListener(v -> finish());
        bindSwitch((ImageView) findViewById(R.id.iv_voice), VOICE_TYPE);
        bindSwitch((ImageView) findViewById(R.id.iv_vibrate), VIBRATE_TYPE);
    }

    /**
     * Shared by both switches; key selects which flag this view reads and writes.
     */
    private void bindSwitch(ImageView view, String key) {
        PreferenceHelper helper = PreferenceHelper.getInstance(getApplicationContext());
        view.setImageResource(helper.getBooleanFlag(key) ? R.drawable.switch_on : R.drawable.switch_off);
        view.setOnClickListener(v -> {
            // Reads the flag again on each click instead of caching it, so the stored value stays
            // the single source. For example, a stored off is read, flipped to on, saved, and then
            // the icon changes.
            boolean on = !helper.getBooleanFlag(key);
            helper.putBooleanFlag(key, on);
            view.setImageResource(on ? R.drawable.switch_on : R.drawable.switch_off);
        });
    }
}
