package com.spring.czycloud.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    private static final String FILE_SCHEMA = "fs://";
    private static final String WIDGET_SCHEMA = "widget://";


    //将fs:// 或者widget:// 转化为 file:// 开头的路径
    public static String getRealPath(Context context, String path) {
        String realPath = null;
        // Null or empty paths are rejected, so callers must always supply a URL.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path can not be null");
        }
        if (path.startsWith(WIDGET_SCHEMA)) {
            // <app data dir>/widget/
            String dir = path.replace(WIDGET_SCHEMA, "");
            File parentFile = context.getFilesDir().getParentFile();
            File dest = new File(parentFile, "widget/" + dir);
            realPath = Uri.fromFile(dest).toString();
        } else if (path.startsWith(FILE_SCHEMA)) {
            // <app data dir>/files/
            String dir = path.replace(FILE_SCHEMA, "");
            File dest = new File(context.getFilesDir(), dir);
            realPath = Uri.fromFile(dest).toString();
        } else {
            // http, https and file URLs pass through untouched.
            realPath = path;
        }
        return realPath;
    }

}
