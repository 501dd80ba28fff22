/*
 * Turns a text and a key string into AES ciphertext bytes in one static call, and reports any
 * provider or key error as CommonUtilsException.
 */
package com.mt.appframework.commons.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密: AES/ECB/PKCS5Padding, 密钥为 key 的 UTF-8 字节补零(或截断)到 16 字节,
 * 与 ParamDigest 相同, 服务端可同样解密.
 */
public class Aes {

    public static byte[] encrypt(String plain, String key) throws CommonUtilsException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // A 20-byte key keeps its first 16 bytes, and a 5-byte key gets 11 zero bytes
            // appended, so AES-128 is always used.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // PKCS5 padding rounds up to the next 16-byte block, so 16 plaintext bytes give 32
            // bytes of output.
            return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new CommonUtilsException("aes encrypt failed", e);
        }
    }
}
