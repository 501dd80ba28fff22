/*
 * Converts outgoing request JSON by AES-encrypting it through ParamDigest, and passes response
 * JSON back unchanged, as the ConverterCallback for the HTTP converter layer.
 */
package com.ch.smp.datamodule.http;

import com.ralmerex.SocialNetwork.library.digest.DigestException;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.converter.ConverterCallback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;

/**
 * Description:http数据转换接口实现类
 */
public class HttpConverterCallback implements ConverterCallback {

    private static final String TAG = "HttpConverterCallback";

    @Override
    public String executeRequestConverter(String json) {
        // On a DigestException the error is logged and null is returned, so callers get null
        // rather than an exception.
        String data = null;
        try {
            data = ParamDigest.aesEncrpt("YOUR_AES_KEY_16B", json);
        } catch (DigestException e) {
            LogDelegate.e(TAG, "executeRequestConverter ERROR:" ,e);
        }
        return data;
    }

    @Override
    public String executeResponseConverter(String json) {
        return json;
    }
}
