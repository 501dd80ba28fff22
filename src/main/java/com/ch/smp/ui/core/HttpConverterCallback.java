/*
 * Hook for the HTTP converter: outgoing request bodies are AES-encrypted with ParamDigest and sent
 * as a data= form field, while responses pass through unchanged.
 */
package com.ch.smp.ui.core;

import com.ralmerex.SocialNetwork.library.digest.DigestException;
import com.ralmerex.SocialNetwork.library.digest.ParamDigest;
import com.ralmerex.SocialNetwork.library.http.converter.ConverterCallback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;

public class HttpConverterCallback implements ConverterCallback  {
    private static final String TAG = "HttpConverterCallback";

    @Override
    public String executeRequestConverter(String requestData) {
        String result = null;
        try {
            // If encryption throws, the error is logged and null is returned instead of a request
            // body.
            String aesCode = ParamDigest.aesEncrpt("AES_KEY_PLACEHLD" , requestData);
            result = "data=" + aesCode;
        } catch (DigestException e) {
            LogDelegate.e(TAG , "executeRequestConverter ERROR:" , e);
        }
        return result;
    }

    @Override
    public String executeResponseConverter(String responseData) {
        return responseData;
    }
}
