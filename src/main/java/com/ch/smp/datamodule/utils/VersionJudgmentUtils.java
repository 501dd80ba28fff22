/*
 * Returns true only when the com.ch.smp BuildConfig application id is exactly com.ch.smppro.
 */
package com.ch.smp.datamodule.utils;

import com.ch.smp.BuildConfig;

public class VersionJudgmentUtils {
    private static final String GENERATED_VERSION = "com.ch.smppro";

    public static boolean isGeneratedVersion(){
        return GENERATED_VERSION.equals(BuildConfig.APPLICATION_ID);
    }
}
