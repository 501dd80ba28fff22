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

    public static final int REQUEST_CODE_PICK_IMAGE = 1001;

    public static final int REQUEST_CODE_CAMERA = 1002;

    private static Bitmap bitmap;


    public static void passport4Photograph(Activity mAct) {
        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        String packageName = getCameraPhoneAppInfos(mAct);

        if (packageName == null) {
            final String pkg = "com.android.camera";
            PackageInfo pi = null;
            try {
                pi = mAct.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (null != pi) {
                packageName = pkg;
            }
        }

        Intent i = packageName == null ? new Intent() : mAct.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (i != null) {
            if (packageName != null) {
                intent.setPackage(packageName);
            }
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mAct.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.jpg")));
        try {
            mAct.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
        }
    }

    public static void passport4PhotoGallery(Activity mAct) {

        if (mAct == null || mAct.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
        mAct.startActivityForResult(wrapperIntent, REQUEST_CODE_PICK_IMAGE);

    }

    /**
     * 获取拍照应用信息
     *
     * @return 应用信息
     */
    public static String getCameraPhoneAppInfos(Activity context) {
        String str = null;
        if (context == null || context.isFinishing()) {
            return str;
        }
        List<PackageInfo> pinfo;
        int iSize;
        try {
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
                if ("相机,照相机,照相,拍照,摄像,Camera,camera".contains(sLabel)) {
                    str = info.packageName;
                    if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        break;
                    }
                }
            } catch (Exception e) {
            }

        }

        if (str == null)
            return null;

        return str;
    }

}
