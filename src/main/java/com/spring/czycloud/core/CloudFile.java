package com.spring.czycloud.core;

import android.content.Context;

import java.io.File;

/**
 * @Desc: 本地资源目录, widget:// 对应 <app data dir>/widget/
 */
public class CloudFile {

    public static void init(Context context) {
        File widget = new File(context.getFilesDir().getParentFile(), "widget");
        if (!widget.isDirectory()) widget.mkdirs();
    }
}
