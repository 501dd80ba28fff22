/*
 * Stand-in for the repackaged sun.misc BASE64Decoder (package "Decoder"): decodes standard
 * Base64 text. Line breaks and other characters outside the alphabet are skipped, decoding stops
 * at the first '=' padding, and a dangling single character is an IOException.
 */
package Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BASE64Decoder {
    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public byte[] decodeBuffer(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
        int buffer = 0, bits = 0, count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                continue;
            }
            buffer = (buffer << 6) | value;
            bits += 6;
            count++;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        if (count % 4 == 1) {
            throw new IOException("Base64 text ends with a single character");
        }
        return out.toByteArray();
    }
}
