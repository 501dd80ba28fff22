/*
 * Launches the camera or an image picker for result and finds an installed camera app by its
 * label. passport4Photograph asks getCameraPhoneAppInfos for a package, falls back to one fixed
 * package name, and starts an image-capture intent that writes to a fixed file. Results come back
 * to the activity under REQUEST_CODE_CAMERA or REQUEST_CODE_PICK_IMAGE.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

public class PassportUtils {

    /**
     * The request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1001;

    public static final int REQUEST_CODE_CAMERA = 1002;

    private static Bitmap bitmap;


    public static void passport4Photograph(Activity activity) {
        // A null or finishing activity makes the call a no-op.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        String packageName = getCameraPhoneAppInfos(activity);

        // Falls back to the fixed package only if the package manager knows it; a lookup failure
        // leaves packageName null.
        if (packageName == null) {
            final String pkg = "com.android.camera";
            PackageInfo pi = null;
            try {
                pi = activity.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (null != pi) {
                packageName = pkg;
            }
        }

        Intent launchIntent = packageName == null ? new Intent() : activity.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // The intent is pinned to the package only when that package has a launch intent;
        // otherwise the system resolves ACTION_IMAGE_CAPTURE itself.
        if (launchIntent != null) {
            if (packageName != null) {
                intent.setPackage(packageName);
            }
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture is written to a.jpg in the app's external Pictures directory, so each
        // capture replaces the last one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.jpg")));
        try {
            // Any failure to start, such as no activity handling the capture action, is swallowed.
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
        }
    }

    public static void passport4PhotoGallery(Activity activity) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
        activity.startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_IMAGE);

    }

    /**
     * 获取拍照应用信息
     *
     * @return 应用信息
     */
    public static String getCameraPhoneAppInfos(Activity context) {
        String packageName = null;
        if (context == null || context.isFinishing()) {
            return packageName;
        }
        List<PackageInfo> pinfo;
        int iSize;
        try {
            // A failure listing installed packages returns null.
            pinfo = context.getPackageManager().getInstalledPackages(0);
            iSize = pinfo.size();
        } catch (Exception e) {
            return null;
        }

        for (int i = 0; i < iSize; i++) {
            try {
                PackageInfo info = pinfo.get(i);

                String sLabel = info.applicationInfo.loadLabel(
                        context.getPackageManager()).toString();
                // Matches when the app label is a substring of the fixed keyword list, e.g. a
                // label of "Camera" matches.
                if ("相机,照相机,照相,拍照,摄像,Camera,camera".contains(sLabel)) {
                    packageName = info.packageName;
                    // A matching system app stops the scan; otherwise scanning continues and the
                    // last matching app wins.
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        break;
                    }
                }
            } catch (Exception e) {
            }

        }

        if (packageName == null)
            return null;

        return packageName;
    }

}
