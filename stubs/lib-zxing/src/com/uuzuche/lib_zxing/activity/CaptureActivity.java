/*
 * Stand-in for the uuzuche lib_zxing library's scan screen. Scanning needs a camera, which this
 * stand-in does not drive: it shows an empty viewfinder and returns no result by itself (back
 * gives RESULT_CANCELED). A decoded text handed to onAnalyzeSuccess is returned the way the
 * library returns it (RESULT_OK with CodeUtils.RESULT_TYPE and CodeUtils.RESULT_STRING).
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity implements CodeUtils.AnalyzeCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView viewfinder = new TextView(this);
        viewfinder.setBackgroundColor(Color.BLACK);
        viewfinder.setTextColor(Color.WHITE);
        viewfinder.setGravity(Gravity.CENTER);
        viewfinder.setText("将二维码放入框内，即可自动扫描");
        setContentView(viewfinder);
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        finishWith(CodeUtils.RESULT_SUCCESS, result);
    }

    @Override
    public void onAnalyzeFailed() {
        finishWith(CodeUtils.RESULT_FAILED, "");
    }

    private void finishWith(int type, String result) {
        Intent data = new Intent();
        data.putExtra(CodeUtils.RESULT_TYPE, type);
        data.putExtra(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
