/*
 * Parses scanned code strings: it detects the app's JSON format, which needs both a type and a
 * data key, extracts the data field, and maps the type field to a QrHandleProvider.QrResultType.
 * Non-JSON strings are typed by an http prefix. Parse errors are swallowed, and each method falls
 * back to a default.
 */
package com.ch.smp.ui.utils;

import com.ch.smp.ui.utils.qrutils.QrHandleProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析二维码字符串辅助类
 */
public class QRStringHelper {

    /**
     * 获取二维码字符串类型
     * @param result
     * @return
     */
    public static QrHandleProvider.QrResultType getStringType(String result) {
        // The prefix test matches both http and https URLs; anything else, including an empty
        // string, is treated as text.
        return result.startsWith("http") ? QrHandleProvider.QrResultType.HTTP : QrHandleProvider.QrResultType.TXT;
    }

    /**
     * 从应用自定义格式的二维码字符串中获取类型。
     * @param result
     * @return
     */
    public static QrHandleProvider.QrResultType getCHType(String result) {
        // TXT is the fallback when parsing fails or the type is missing or unrecognised, e.g. a
        // type of "5" leaves TXT.
        QrHandleProvider.QrResultType qrType = QrHandleProvider.QrResultType.TXT;
        try {
            JSONObject jsonObject = new JSONObject(result);
            String type = jsonObject.optString("type");
            switch (type) {
                case "0":
                    qrType = QrHandleProvider.QrResultType.HTTP;
                    break;
                case "1":
                    qrType = QrHandleProvider.QrResultType.TXT;
                    break;
                case "2":
                    qrType = QrHandleProvider.QrResultType.GROUP;
                    break;
                case "3":
                    qrType = QrHandleProvider.QrResultType.LOGIN;
                    break;
            }
        } catch (JSONException e) {
        }
        return qrType;
    }

    /**
     * 获取应用自定义格式二维码字符串中的数据部分
     * @param result
     * @return
     */
    public static String getCHData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString gives an empty string when data is absent; on a parse error the input is
            // returned unchanged.
            result = jsonObject.optString("data");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 判断是否是应用自定义格式的二维码
     * @param result
     * @return
     */
    public static boolean isCHData(String result) {
        boolean isRightFormat = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean hasType = jsonObject.has("type");
            boolean hasData = jsonObject.has("data");
            if (hasType && hasData) {
                isRightFormat = true;
            }
        } catch (JSONException e) {
        }
        return isRightFormat;
    }
}
