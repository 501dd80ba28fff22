/*
 * The static returnBestImage is shared with FaceLivenessExpActivity. It turns the SDK's base64
 * face images into one JPEG in the cache directory and returns its path as the activity result.
 * Any failure shows the notice toast and closes the page without RESULT_OK.
 */
package com.ch.smp.ui.facelogin;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.ch.smp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 人脸采集(无活体动作),用于刷脸登录。SDK 采集完成后把最佳人脸图存成文件,
 * 以 "file_path" 返回 RESULT_OK,并原样带回启动时的 extras(如发现页的 "data");超时则提示后关闭。
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // The superclass runs first and may set mIsCompletion; a result is returned only for an OK
        // status after completion.
        super.onDetectCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            returnBestImage(this, base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this, R.string.face_detect_notice, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 取 bestImage0(没有时取任一张)写入缓存目录,把路径交回调用方并关闭页面
     */
    static void returnBestImage(Activity activity, HashMap<String, String> base64ImageMap) {
        String image = null;
        if (base64ImageMap != null) {
            image = base64ImageMap.get("bestImage0");
            // Falls back to whichever value the map iterates first when bestImage0 is missing.
            if (image == null && !base64ImageMap.isEmpty()) {
                image = base64ImageMap.values().iterator().next();
            }
        }
        // Uses a fixed file name, so each capture overwrites the previous one.
        File file = new File(activity.getCacheDir(), "face_best_image.jpg");
        try {
            if (image == null) {
                // A missing image is turned into an IOException so that it goes through the same
                // toast-and-close path as a write failure.
                throw new IOException("no face image");
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(Base64.decode(image, Base64.DEFAULT));
            }
        } catch (IOException | IllegalArgumentException e) {
            Toast.makeText(activity, R.string.face_detect_notice, Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
        Intent data = new Intent();
        // Copies the launch extras so the caller gets back whatever context it sent, with
        // file_path added or replaced.
        if (activity.getIntent().getExtras() != null) {
            data.putExtras(activity.getIntent().getExtras());
        }
        data.putExtra("file_path", file.getAbsolutePath());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
