/*
 * Handles one kind of scanned QR content, as returned by QrHandleProvider.createHandler.
 */
package com.ch.smp.ui.utils.qrutils;

import android.content.Context;

/**
 * 一类二维码内容的处理
 */
public interface IQrHandle {
    void handlerQRResult(Context context, String data);
}
