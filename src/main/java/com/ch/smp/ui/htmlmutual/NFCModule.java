/*
 * Exposes NFC to a web page: whether the device supports NFC and whether it is on, opening the
 * system NFC settings, and starting or stopping data delivery. Starting stores the calling module
 * context on the NfcBean singleton and stopping clears it. A later start therefore replaces an
 * earlier caller, and only one page context is held at a time.
 */
package com.ch.smp.ui.htmlmutual;

import com.ch.nfc.NFCManager;
import com.ch.nfc.NfcBean;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class NFCModule extends UZModule {
    public NFCModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 判断设备是否支持NFC
     *
     * @param uzModuleContext
     */
    public void jsmethod_isSupport(UZModuleContext uzModuleContext) {
        // Replies with {"support": true|false}.
        boolean support = NFCManager.isSupport(uzModuleContext.getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("support", support);
            uzModuleContext.success(jsonObject, false);
        } catch (JSONException e) {
        }

    }

    /**
     * 判断nfc是否开启
     *
     * @param uzModuleContext
     */
    public void jsmethod_isEnabled(UZModuleContext uzModuleContext) {
        boolean status = NFCManager.isEnabled(uzModuleContext.getContext());
        JSONObject jsonObject = new JSONObject();
        try {
            // Replies with {"status": true|false}.
            jsonObject.put("status", status);
            uzModuleContext.success(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启nfc系统设置
     *
     * @param uzModuleContext
     */
    public void jsmethod_startSettingActivity(UZModuleContext uzModuleContext) {
        NFCManager.startSettingActivity(uzModuleContext.getContext());
    }

    /**
     * 开始接收nfc数据
     *
     * @param uzModuleContext
     */
    public void jsmethod_startGetNfcData(UZModuleContext uzModuleContext) {
        // Overwrites any context stored by an earlier start call.
        NfcBean.getInstance().setmContext(uzModuleContext);
    }

    /**
     * 停止接收nfc数据
     *
     * @param uzModuleContext
     */
    public void jsmethod_stopGetNfcData(UZModuleContext uzModuleContext) {
        // Clearing the stored context stops delivery to every page, not only to the caller.
        NfcBean.getInstance().setmContext(null);
    }
}
