/*
 * One shared instance holds the page callback behind a lock. setmContext moves reader mode from
 * the old page's activity to the new one. onTagDiscovered reads the current callback through the
 * same lock before building the JSON. Record payloads are decoded as NDEF text when they match
 * that form, otherwise as plain UTF-8.
 */
package com.ch.nfc;

import android.app.Activity;
import android.content.Context;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 持有 H5 页面接收 NFC 数据的回调。设置回调后在该页面所在的 Activity 上开启 NFC 读卡模式,
 * 每读到一张卡就把卡号(id,十六进制)、卡支持的技术(techList)和卡内 NDEF 记录(records)回调给页面;
 * 回调置为 null 时关闭读卡模式。
 */
public class NfcBean implements NfcAdapter.ReaderCallback {

    private static final NfcBean INSTANCE = new NfcBean();

    /**
     * Polls NFC-A, B, F and V tags and silences the platform sound on discovery.
     */
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS;

    private UZModuleContext mContext;

    public static NfcBean getInstance() {
        return INSTANCE;
    }

    private synchronized UZModuleContext getmContext() {
        return mContext;
    }

    public synchronized void setmContext(UZModuleContext context) {
        // The old context is released first, so at most one page activity stays in reader mode;
        // passing null only disables it.
        setReaderMode(mContext, false);
        mContext = context;
        setReaderMode(context, true);
    }

    private void setReaderMode(UZModuleContext context, boolean enable) {
        Context ctx = context == null ? null : context.getContext();
        NfcAdapter adapter = ctx == null ? null : NfcAdapter.getDefaultAdapter(ctx);
        // Reader mode needs an Activity, so an application context or a missing adapter leaves the
        // mode untouched.
        if (adapter == null || !(ctx instanceof Activity)) {
            return;
        }
        try {
            if (enable) {
                adapter.enableReaderMode((Activity) ctx, this, READER_FLAGS, null);
            } else {
                adapter.disableReaderMode((Activity) ctx);
            }
        } catch (IllegalStateException e) {
            // the page's activity is not in the foreground
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Read through the synchronized getter so a callback replaced by setmContext is seen here.
        UZModuleContext context = getmContext();
        if (context == null || tag == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("id", toHex(tag.getId()));
            ret.put("techList", new JSONArray(Arrays.asList(tag.getTechList())));
            JSONArray records = new JSONArray();
            Ndef ndef = Ndef.get(tag);
            // The cached message comes from tag discovery, so no connection to the tag is opened;
            // a tag without NDEF gives an empty records array.
            NdefMessage message = ndef == null ? null : ndef.getCachedNdefMessage();
            if (message != null) {
                for (NdefRecord record : message.getRecords()) {
                    records.put(readRecord(record));
                }
            }
            ret.put("records", records);
            context.success(ret, false);
        } catch (JSONException e) {
            // nothing to hand over
        }
    }

    private static String readRecord(NdefRecord record) {
        byte[] payload = record.getPayload();
        // text record: status byte (bit 7 = UTF-16, bits 0-5 = length of the language code), code, text
        int langLength = payload.length == 0 ? -1 : payload[0] & 0x3F;
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)
                && langLength >= 0 && langLength < payload.length) {
            Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
            return new String(payload, 1 + langLength, payload.length - 1 - langLength, charset);
        }
        return new String(payload, Charset.forName("UTF-8"));
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Formatting a Byte in hex treats negatives as unsigned, so bytes 0x04 and 0xA1
                // give "04A1"; a null id gives an empty string.
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
