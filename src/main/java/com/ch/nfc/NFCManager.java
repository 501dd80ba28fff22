/*
 * Static helpers that read the device's default NFC adapter and open the system NFC settings. A
 * null context counts as no NFC, and opening settings is then skipped.
 */
package com.ch.nfc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.provider.Settings;

/**
 * 设备 NFC 的状态查询及打开系统 NFC 设置
 */
public class NFCManager {

    /**
     * 设备是否有 NFC
     */
    public static boolean isSupport(Context context) {
        return context != null && NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * NFC 是否已开启
     */
    public static boolean isEnabled(Context context) {
        NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开系统的 NFC 设置页,没有时打开无线设置页
     */
    public static void startSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with the wireless settings action, keeping its flags.
            context.startActivity(intent.setAction(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }
}
