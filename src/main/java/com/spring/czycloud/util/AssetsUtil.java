/*
 * Reads files from the APK assets, either as a raw stream or as a whole UTF-8 string. Failures are
 * printed and turned into null.
 */
package com.spring.czycloud.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * Returns null when the asset cannot be opened. The caller owns the stream and must close it.
     */
    public static InputStream loadStream(Context context, String path) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return is;
    }


    public static String loadString(Context context, String path) {
        String result = null;
        byte[] buffer = new byte[1024];
        // Try-with-resources closes both streams, including on the early null return.
        try (
                InputStream is = loadStream(context, path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // asset could not be opened
            if (is == null) {
                return null;
            }
            // Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte file takes
            // reads of 1024, 1024 and 452.
            while (true) {
                int readLength = is.read(buffer);
                if (readLength == -1) break;
                baos.write(buffer, 0, readLength);
            }
            // Decodes as UTF-8. A read error leaves result null.
            result = baos.toString("utf-8");
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
