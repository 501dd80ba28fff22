/*
 * Splits the text on '_' or '-', so "en-US" works like "en_US"; any parts after the second are
 * ignored.
 */
package com.ralmerex.SocialNetwork.library.utils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * "zh_CN"、"en_US"、"en" 这样的文本转成 Locale
     */
    public static Locale toLocale(String locale) {
        String[] parts = locale.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
