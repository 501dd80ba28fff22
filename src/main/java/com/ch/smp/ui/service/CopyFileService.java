/*
 * Runs on the IntentService worker thread and acts only on ACTION_MODULE intents. The copy is
 * skipped when the finish flag is set and the stored version equals the current app version;
 * otherwise the asset tree is copied, then the version and flag are saved. The result is posted on
 * UNZIP_FINISH whenever an intent is handled, so listeners also learn of a failed copy through
 * false.
 */
package com.ch.smp.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.ralmerex.SocialNetwork.library.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把安装包自带的网页模块(assets/widget)复制到 &lt;dataDir&gt;/widget,发现页等从那里打开模块页面。
 * 每个客户端版本只复制一次,以免覆盖之后下载更新的模块。完成后置 "is_loading_unzip" 并发出
 * RxBus "unzip_widget_finish"(true)。
 */
public class CopyFileService extends IntentService {
    public static final String ACTION_MODULE = "com.ch.smp.module";
    public static final String UNZIP_FINISH = "unzip_widget_finish";
    private static final String TAG = "CopyFileService";
    private static final String ASSET_DIR = "widget";
    private static final String KEY_WIDGET_VERSION = "widget_version";
    private static final String KEY_UNZIP_FINISH = "is_loading_unzip";

    public CopyFileService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_MODULE.equals(intent.getAction())) {
            return;
        }
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // Versions are compared as strings, e.g. 12 becomes "12".
        String version = String.valueOf(Utils.getAppVersion(this));
        boolean done = prefs.getBooleanFlag(KEY_UNZIP_FINISH) && version.equals(prefs.getString(KEY_WIDGET_VERSION));
        if (!done) {
            try {
                // The target is the parent of the files directory, that is the app data directory,
                // with widget under it.
                copyAssets(this, ASSET_DIR, new File(getFilesDir().getParentFile(), ASSET_DIR));
                // Version and flag are written only after the whole copy succeeds, so an
                // interrupted copy is tried again next time.
                prefs.putData(KEY_WIDGET_VERSION, version);
                prefs.putBooleanFlag(KEY_UNZIP_FINISH, true);
                done = true;
            } catch (IOException e) {
                LogDelegate.e(TAG, "copy widget failed", e);
            }
        }
        RxBus.getInstance().post(UNZIP_FINISH, done);
    }

    /**
     * 递归复制 assets 下的目录;list 为空的路径按文件复制
     */
    private static void copyAssets(Context context, String assetPath, File target) throws IOException {
        AssetManager assets = context.getAssets();
        // AssetManager.list gives an empty array for a file path, which is how files are told from
        // directories here.
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            // Parent directories are created before opening the output; an existing file is
            // overwritten.
            target.getParentFile().mkdirs();
            // try-with-resources closes both streams even when a read or write throws.
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            return;
        }
        target.mkdirs();
        for (String child : children) {
            // Asset paths use "/" separators, e.g. widget/app/index.html maps to
            // <dataDir>/widget/app/index.html.
            copyAssets(context, assetPath + "/" + child, new File(target, child));
        }
    }
}
