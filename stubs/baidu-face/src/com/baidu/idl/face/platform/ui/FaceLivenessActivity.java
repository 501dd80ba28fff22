/*
 * Stand-in for the Baidu face SDK's liveness capture screen (com.baidu.idl.face.platform.ui).
 * It runs up to the point where the SDK would hand over the captured images: the screen asks for
 * the face and the first liveness action, and no capture happens by itself (no camera is driven).
 * onLivenessCompletion(status, message, images) is where the SDK hands them over (images keyed
 * "bestImage0"..., Base64 JPEG); the stand-in marks OK as complete and shows the message.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.HashMap;
import java.util.List;

public class FaceLivenessActivity extends Activity {
    public static final String TAG = FaceLivenessActivity.class.getSimpleName();
    protected TextView mTipsTopView;
    protected volatile boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LivenessTypeEnum> actions = FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList();
        String tips = "把脸移入框内" + (actions == null || actions.isEmpty() ? "" : "，" + actions.get(0).getTips());
        mTipsTopView = FaceScreen.build(this, TAG, tips);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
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
