/*
 * Stand-in for the Baidu face SDK's detect capture screen (com.baidu.idl.face.platform.ui): like
 * FaceLivenessActivity without liveness actions. It runs up to the point where the SDK would hand
 * over the captured images through onDetectCompletion(status, message, images).
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    public static final String TAG = FaceDetectActivity.class.getSimpleName();
    protected TextView mTipsTopView;
    protected volatile boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTipsTopView = FaceScreen.build(this, TAG, "把脸移入框内");
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            mIsCompletion = true;
        }
        if (message != null && mTipsTopView != null) {
            mTipsTopView.setText(message);
        }
    }

    protected Bitmap base64ToBitmap(String base64Data) {
        return FaceScreen.base64ToBitmap(base64Data);
    }
}
