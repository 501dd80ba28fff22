/*
 * Installs a downloaded APK when DownloadManager reports a finished download. onReceive accepts
 * only download-complete broadcasts whose intent package is this app. It resolves the file URI
 * from the download id and hands it to installApk, which launches the system package installer.
 */
package com.ch.smp.ui.core;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;

import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;

@Keep
public class SMPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && intent.getPackage().equals(context.getPackageName())) {
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A missing id extra becomes -1. If the id is unknown or the download did not succeed,
            // getUriForDownloadedFile returns null and nothing is installed.
            Uri downloadFileUri = dManager.getUriForDownloadedFile(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            if (!Checker.isEmpty(downloadFileUri)) {
                installApk(context, downloadFileUri);
            }
        }
    }

    private void installApk(Context context, Uri downloadFileUri) {
        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        // Above Android M the installer is granted read access to the URI, which a content URI
        // needs in order to be opened by another app.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (downloadFileUri.toString().startsWith("file")) {
            }
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        }
        // NEW_TASK is needed because the start comes from a receiver's non-Activity context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Context) {
            VdsAgent.startActivity((Context) context, install);
        } else {
            context.startActivity(install);
        }
    }
}
