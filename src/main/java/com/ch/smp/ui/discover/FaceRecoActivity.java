/*
 * Runs the liveness capture screen, then sends the best captured face with a recognition request
 * and opens the door-command screen when the face matches. onCreate reads the request bean and a
 * type from the launching Intent, and finishes at once if the bean extra is absent. When liveness
 * ends OK, onLivenessCompletion decodes the "bestImage0" base64 image, writes it to a JPEG temp
 * file, attaches the file to the bean and passes the bean to FaceRecoUtils.doFaceRec. The response
 * is parsed on the main thread: a match opens DoorOpenCommandActivity, a non-match shows a notice
 * and closes after one second, and capture timeouts close the screen at once.
 */
package com.ch.smp.ui.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.ch.smp.R;
import com.ch.smp.ui.bean.FaceDetectRepBean;
import com.ch.smp.ui.bean.FaceRecoRequestBean;
import com.ch.smp.ui.utils.FaceRecoUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class FaceRecoActivity extends FaceLivenessActivity{

    /**
     * Intent extra key for the int type; when the request bean is present but this extra is not,
     * onCreate uses TYPE_CREATE_PERSON.
     */
    public static final String EXTRA_TYPE_KEY = "facerecotype";

    /**
     * 创建身份
     */
    public static final int TYPE_CREATE_PERSON = 1;
    /**
     * 添加人脸
     */
    public static final int TYPE_ADD_FACE = 2;
    /**
     * 人脸识别
     */
    public static final int TYPE_FACE_RECO = 3;
    
    /**
     * Intent extra key for the Serializable FaceRecoRequestBean; a caller that omits it gets a
     * screen that closes in onCreate.
     */
    public static final String EXTRA_REQUESTBEAN_KEY = "FaceRecoRequestBean";

    /**
     * Read in onCreate and given the captured image file in onLivenessCompletion before it is
     * sent.
     */
    FaceRecoRequestBean recoRequestBean;
    
    private int type = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra(EXTRA_REQUESTBEAN_KEY) ){
            recoRequestBean = (FaceRecoRequestBean) intent.getSerializableExtra(EXTRA_REQUESTBEAN_KEY);
            type = intent.getIntExtra(EXTRA_TYPE_KEY,TYPE_CREATE_PERSON);
        }else{
            // Without a request bean there is nothing to send a captured face with, so the screen
            // closes before capture matters.
            finish();
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Both the OK status and the superclass flag mIsCompletion are required before the image
        // is read and uploaded.
        if (status.equals(FaceStatusEnum.OK) && mIsCompletion) {
            String bestimageBase64 = base64ImageMap.get("bestImage0");
            Bitmap bmp = base64ToBitmap(bestimageBase64);
            try {
                // The random UUID prefix gives each capture its own file in the default temp
                // directory, and the bitmap is written as JPEG at quality 80.
                File tempFile = File.createTempFile(UUID.randomUUID().toString(),".jpg");
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                bmp.compress(Bitmap.CompressFormat.JPEG,80,outputStream);
                outputStream.close();
                recoRequestBean.setImage(tempFile);
                FaceRecoUtils.doFaceRec(recoRequestBean, new FaceRecoUtils.FaceRecoCallback() {
                    @Override
                    public void onSucceed(int requestType, String response) {
                        Log.i(TAG, "onSucceed: "+response);
                        // The callback's thread is not fixed here, so the response is re-emitted
                        // on the main thread before views are touched or an activity is started.
                        Observable.just(response).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                            FaceDetectRepBean repBean = new Gson().fromJson(s, FaceDetectRepBean.class);
                            // A match needs both a zero response code and the ismatch flag; any
                            // other combination takes the notice-and-close branch.
                            if( repBean.getCode() == 0 && repBean.getData().isIsmatch() ) {
                                Intent intent = new Intent(FaceRecoActivity.this, DoorOpenCommandActivity.class);
                                intent.putExtra("isFromDetect",true);
                                startActivity(intent);
                                finish();
                            }else{
                                mTipsTopView.setText(R.string.face_detect_notice);
                                // The one-second delay keeps the notice visible before the screen
                                // finishes.
                                Observable.timer(1000,TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(aLong -> finish());
                            }
                        });
                    }
                    // A failed request is only logged, so the screen stays open.
                    @Override
                    public void onFailed(int requestType, String response) {
                        Log.i(TAG, "onFailed: "+response);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // Only these three timeout statuses close the screen; other non-OK statuses leave it
            // open.
            finish();
        }
    }
}
