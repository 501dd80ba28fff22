/*
 * App and device helpers: version name and code from PackageManager, a time-based request number,
 * the telephony device id, and a file path under emulated external storage. The version lookups
 * fall back to "" or -1 when the package is not found, and getAppVersion can use ContextManager's
 * application context in place of a null one.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

import java.io.File;
import java.util.Random;

public class Utils {

    /**
     * 获取应用版本名称,默认空
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getAppVersionName(Context context){
        // Stays "" when the package lookup fails.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    /**
     * 获取应用版本ID
     *
     * @param context 上下文
     * @return 版本ID
     */
    public static int getAppVersion(Context context) {
        // -1 marks a failed lookup, since it is below any valid version code.
        int verCode = -1;
        try {
            // For a Context, Checker.isEmpty is true only when it is null, so only a null argument
            // is replaced.
            if (Checker.isEmpty(context)) {
                context = ContextManager.getApplicationContext();
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return verCode;
    }

    /**
     * 生成随机码,可在网络请求的时候生成请求码
     *
     * @return 随机码
     */
    public static String genRandomNo(){
        // Appends a value from 0 to 999, not zero-padded, to the millisecond time. For example,
        // 1234 and a draw of 56 give "123456", so the length varies.
        StringBuilder builder = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        // 取系统当前时间作为随机数种子
        Random random = new Random(System.currentTimeMillis());

        int rannum = random.nextInt(1000);
        builder.append(rannum);

        return builder.toString();
    }

    /**
     * 获取移动终端的唯一标识,将其作为登陆唯一标识
     *
     * @param context 上下文
     * @return 设备唯一标识
     */
    public static String getIMEI(Context context) {
        // Returns whatever getDeviceId reports for this TelephonyManager.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }



    /**
     * 根据文件名领取文件路径
     * @param name 文件名称
     * @return 完整的文件地址
     */
    public static String getFileByName(String name){
        // Rejects null and empty names before any path is built.
        if(Checker.isEmpty(name)){
            throw new IllegalArgumentException("file name must not be null");
        }
        // Builds a path only when external storage is emulated, and returns null otherwise.
        if(Environment.isExternalStorageEmulated()){
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            StringBuffer bufferPath = new StringBuffer(externalPath);
            // Adds a separator only when the root lacks one, e.g. root "/x" and name "a.txt" give
            // "/x/a.txt".
            if(!externalPath.endsWith(File.separator)){
                bufferPath.append(File.separator);
            }
            bufferPath.append(name);
            return bufferPath.toString();
        }
        return null;
    }


}
