/*
 * Stand-in for the uuzuche lib_zxing library: the result contract of its scan screen (extras
 * "result_type" = RESULT_SUCCESS / RESULT_FAILED and "result_string") and the callback a scan
 * screen reports through.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public final class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    private CodeUtils() {
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
