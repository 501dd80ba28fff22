/*
 * Holds two public, mutable static strings: a license ID and a license file name.
 */
package com.ch.smp.ui.facelogin;

public class SoftConfig {
    /**
     * License ID
     */
    public static String licenseID = "smp-face-android";

    /**
     * 授权文件名
     */
    public static String licenseFileName = "idl-license.face-android";
}
