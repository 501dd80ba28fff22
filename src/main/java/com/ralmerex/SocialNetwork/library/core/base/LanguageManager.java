package com.ralmerex.SocialNetwork.library.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.ralmerex.SocialNetwork.library.utils.LocaleUtils;

import java.util.Locale;

/**
 * Description:按所选语言包装页面的 Context;未选语言时沿用系统语言
 */
public class LanguageManager {

    public static Context attachBaseContext(Context context, String language) {
        if (TextUtils.isEmpty(language)) return context;
        Locale locale = LocaleUtils.toLocale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
