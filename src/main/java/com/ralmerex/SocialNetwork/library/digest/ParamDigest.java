package com.ralmerex.SocialNetwork.library.digest;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description:请求参数加密
 * AES/ECB/PKCS5Padding, key = UTF-8 bytes of the given key zero-padded (or cut) to 16 bytes,
 * result in Base64 without line breaks.
 */
public class ParamDigest {

    public static String aesEncrpt(String key, String data) throws DigestException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new DigestException("aesEncrpt failed", e);
        }
    }
}
