/*
 * Decides between Chinese and English display from the stored app-language preference, falling
 * back to the device locale.
 */
package com.ch.smp.ui.utils;

import android.content.Context;

import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

import java.util.Locale;

/**
 * 语言判断辅助类
 */
public class LocaleUtil {

    /**
     * 当前是否显示中文:先看应用内选择的语言("APP_LOCALE"),未选择时跟随系统
     */
    public static boolean isCn(Context context) {
        String locale = PreferenceHelper.getInstance(context).getString("APP_LOCALE");
        if ("zh_CN".equals(locale)) {
            return true;
        } else if ("en_US".equals(locale)) {
            return false;
        }
        // Any other stored value, or none, falls through to the system locale; zh_TW or zh_HK also
        // count as Chinese because only the language part is compared.
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
