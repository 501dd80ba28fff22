/*
 * Routes a barcode scanner's result Intent to a handler: extras with a success result_type pass
 * the scanned string on, and a failed decode shows a centred error toast. The string is then
 * classified, either as the app's JSON format with type and data keys or as a plain string.
 * QrHandleProvider builds the IQrHandle for that type, which receives the context and the payload.
 */
package com.ch.smp.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ch.smp.R;
import com.ch.smp.ui.utils.qrutils.IQrHandle;
import com.ch.smp.ui.utils.qrutils.QrHandleProvider;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * 二维码扫描结果处理辅助类
 */
public class QRResultHandlerHelper {

    /**
     * 处理扫描二维码的结果
     * @param data
     * @param context 根据不同的result_type，需要处理不同的情况，有些可能需要启动Activity
     *                所以需要传递context
     */
    public static void handlerQRResult(@NonNull Intent data, Context context) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // Any result_type other than the success or failure codes, and an Intent without
            // extras, is ignored silently.
            if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                String result = bundle.getString("result_string");
                handlerResult(result, context);
            } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                Notify.showCenterToast(context, R.string.decode_qrcode_faile);
            }
        }
    }

    /**
     * 处理二维码扫描结果
     * @param result
     * @param context
     */
    public static void handlerResult(String result, Context context) {
        if (QRStringHelper.isCHData(result)) {
            String data = QRStringHelper.getCHData(result);
            // For JSON-format codes only the data field reaches the handler, and an empty data
            // value stops processing with no feedback.
            if (!Checker.isEmpty(data)) {
                QrHandleProvider.QrResultType type = QRStringHelper.getCHType(result);
                IQrHandle qrHandle = QrHandleProvider.createHandler(type);
                qrHandle.handlerQRResult(context, data);
            }
        } else {
            QrHandleProvider.QrResultType type = QRStringHelper.getStringType(result);
            IQrHandle qrHandle = QrHandleProvider.createHandler(type);
            qrHandle.handlerQRResult(context, result);
        }
    }
}
