package com.ch.smp.datamodule.utils;

public class VersionJudgmentUtils {
    private static final String GENERATED_VERSION = "com.ch.smppro";

    public static boolean isGeneratedVersion(){
        return GENERATED_VERSION.equals("com.ch.smp");
    }
}
