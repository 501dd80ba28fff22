/*
 * File helpers for external storage state, copying an InputStream to a file, asking for scoped
 * directory access, and adding an image to the media gallery. Both write overloads end in the File
 * version, which streams through a 2048-byte buffer and closes both streams. Errors go to
 * LogDelegate.e or printStackTrace instead of reaching the caller.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;

import com.ralmerex.SocialNetwork.library.log.LogDelegate;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * SD卡是否可用
     */
    public static boolean isSDCardValid() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // does not count.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void write(InputStream source, String path) {
        File file = new File(path);
        write(source, file);
    }

    public static void write(InputStream source, File target) {
        // Rejects a directory target before anything is opened.
        if (target.isDirectory()) {
            throw new IllegalArgumentException("Path must be file ");
        }
        byte[] buffer = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            while ((len = source.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            // Copy failures are only logged, so the caller cannot tell a partial or failed write
            // from success.
            LogDelegate.e(TAG, e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
            try {
                // The source is closed here even though the caller opened it, so callers hand over
                // ownership of the stream.
                source.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Deprecated
    public static void requestFilePermission(Activity context, File file, int requestCode) {
        // Runs only above API level M; on older versions the method does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            final StorageManager storageManager = (StorageManager) context.getSystemService
                    (Context.STORAGE_SERVICE);
            final StorageVolume storageVolume = storageManager.getStorageVolume(file);
            // 要的是标准目录名 (如 Pictures、Download), 不是完整路径; 其他目录得不到 intent
            final Intent intent = storageVolume.createAccessIntent(file.getParentFile().getName());
            // No activity is started when the platform returns no intent for the directory name.
            if (intent != null) {
                context.startActivityForResult(intent, requestCode);
            }
        }
    }

    public static void galleryAddPic(Context context,String absPath) {
        try {
            // Inserts a copy of the image into MediaStore with empty title and description, then
            // broadcasts a media scan for the original path. A FileNotFoundException from the
            // insert skips the broadcast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),absPath, "", "");
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(absPath));
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
