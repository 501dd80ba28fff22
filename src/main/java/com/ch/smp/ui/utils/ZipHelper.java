/*
 * Extracts a zip stream one entry at a time into a directory, creating directories as needed and
 * copying each file through a single 8 KB buffer.
 */
package com.ch.smp.ui.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压模块资源包
 */
public class ZipHelper {

    /**
     * 把 zip 流解压到 destDir,已有的同名文件被覆盖;条目路径不得落到 destDir 之外
     */
    public static void unzip(String destDir, InputStream in) throws IOException {
        File dest = new File(destDir);
        // The trailing separator stops a sibling such as /data/widget2 from passing the prefix
        // test for /data/widget.
        String base = dest.getCanonicalPath() + File.separator;
        byte[] buf = new byte[8192];
        // Closing the ZipInputStream also closes the caller's stream.
        try (ZipInputStream zis = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" lands outside the base
                // and aborts the whole extraction with an IOException; files already written stay
                // on disk.
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent directories are created here because a zip may list files without listing
                // their directories.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    while ((len = zis.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }
}
