/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the SDK entry point. The
 * licence check stays in force: no licence key exists for this stand-in, so initialize reports
 * the licence as invalid (logged, as the SDK's void initialize does) and isLicensed() stays false.
 * The face configuration is kept for the capture screens.
 */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig mFaceConfig = new FaceConfig();
    private boolean mLicensed;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseID, String licenseFileName) {
        mLicensed = false;
        Log.e("FaceSDK", "licence check failed: licence '" + licenseID + "' (" + licenseFileName
                + ") is not valid for " + context.getPackageName());
    }

    public boolean isLicensed() {
        return mLicensed;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        mFaceConfig = config;
    }
}
