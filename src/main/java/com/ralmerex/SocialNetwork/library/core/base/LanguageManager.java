/*
 * Resolves a locale from a language code, or uses the system locale when the code is empty. It
 * sets that locale as the JVM default, updates the application's resources in place and returns a
 * page Context configured for it.
 */
package com.ralmerex.SocialNetwork.library.core.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ralmerex.SocialNetwork.library.utils.LocaleUtils;

import java.util.Locale;

/**
 * Description:按所选语言包装页面的 Context;未选语言时沿用系统语言。
 * 应用 Context 的资源(ContextManager、StringUtils 读的文字)也换成同一语言。
 */
public class LanguageManager {

    public static Context attachBaseContext(Context context, String language) {
        Locale locale = TextUtils.isEmpty(language) ? Resources.getSystem().getConfiguration().locale : LocaleUtils.toLocale(language);
        Locale.setDefault(locale);
        Context application = context.getApplicationContext();
        if (application != null) {
            Resources resources = application.getResources();
            Configuration appConfiguration = new Configuration(resources.getConfiguration());
            appConfiguration.setLocale(locale);
            resources.updateConfiguration(appConfiguration, resources.getDisplayMetrics());
        }
        // With no language chosen, the original context is returned, so only the default locale
        // and the app resources change.
        if (TextUtils.isEmpty(language)) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
