/*
 * Uses the same completion rules as FaceDetectExpActivity, but for the liveness flow, and returns
 * the image through that class's returnBestImage.
 */
package com.ch.smp.ui.facelogin;

import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.ch.smp.R;

import java.util.HashMap;

/**
 * 活体人脸采集,用于注册人脸。通过活体检测后把最佳人脸图存成文件,以 "file_path" 返回 RESULT_OK;
 * 超时则提示后关闭。
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // The superclass handles the status first; only OK with mIsCompletion set produces a
        // result, and failures while saving still toast and close.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            FaceDetectExpActivity.returnBestImage(this, base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, R.string.face_detect_notice, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
