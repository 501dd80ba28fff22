/*
 * init creates the widget and widget/page folders beside the app's files dir. It then copies each
 * entry listed under the assets folder widget/page into widget/page, overwriting files of the same
 * name on every call.
 */
package com.spring.czycloud.core;

import android.content.Context;

import com.spring.czycloud.util.AssetsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @Desc: 本地资源目录, widget:// 对应 <app data dir>/widget/; 安装包自带的页面 (assets/widget/page) 放到 widget/page/
 */
public class CloudFile {

    public static void init(Context context) {
        File widget = new File(context.getFilesDir().getParentFile(), "widget");
        if (!widget.isDirectory()) widget.mkdirs();
        File page = new File(widget, "page");
        page.mkdirs();
        try {
            // An IOException on any file stops the remaining copies and is only printed, so init
            // never throws for it.
            for (String name : context.getAssets().list("widget/page")) {
                try (InputStream is = AssetsUtil.loadStream(context, "widget/page/" + name);
                     OutputStream os = new FileOutputStream(new File(page, name))) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
