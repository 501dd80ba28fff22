/*
 * Scan page that hands its decode result back to the caller through the activity result.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 扫一扫:取景界面;识别结果按 lib_zxing 的约定返回("result_type" 为 RESULT_SUCCESS/RESULT_FAILED,
 * "result_string" 为内容),由 HomeActivity 交给 QRResultHandlerHelper 处理
 */
public class CustomQRActivity extends BaseActivity implements CodeUtils.AnalyzeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_qr);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.activity_scan_title);
        findViewById(R.id.iv_header_left).setOnClickListener(v -> finish());
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        // The decoded text goes back together with the success type.
        finishWith(CodeUtils.RESULT_SUCCESS, result);
    }

    @Override
    public void onAnalyzeFailed() {
        // Failure still ends in RESULT_OK, with an empty string; callers must read the result type
        // extra to tell failure from success.
        finishWith(CodeUtils.RESULT_FAILED, "");
    }

    /**
     * Fills both extras and finishes, so each decode attempt ends the page.
     */
    private void finishWith(int type, String result) {
        Intent data = new Intent();
        data.putExtra(CodeUtils.RESULT_TYPE, type);
        data.putExtra(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
