/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the detection settings. They are
 * kept as given; only the liveness actions are read back (for the screen's prompt), as no camera
 * frames are analysed here.
 */
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the face detection settings; in this stub only the liveness action list is read back, and
 * the other values are stored unused, whereas the Baidu SDK applies them when it checks camera
 * frames.
 */
public class FaceConfig {
    private int livenessRandomCount;
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    private float blurnessValue, brightnessValue, notFaceValue, occlusionValue;
    private int cropFaceValue, headPitchValue, headRollValue, headYawValue, minFaceSize, faceDecodeNumberOfThreads;
    private boolean checkFaceQuality, sound;

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessRandomCount(int count) {
        livenessRandomCount = count;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setBlurnessValue(float value) {
        blurnessValue = value;
    }

    public void setBrightnessValue(float value) {
        brightnessValue = value;
    }

    public void setCropFaceValue(int value) {
        cropFaceValue = value;
    }

    public void setNotFaceValue(float value) {
        notFaceValue = value;
    }

    public void setOcclusionValue(float value) {
        occlusionValue = value;
    }

    public void setHeadPitchValue(int value) {
        headPitchValue = value;
    }

    public void setHeadRollValue(int value) {
        headRollValue = value;
    }

    public void setHeadYawValue(int value) {
        headYawValue = value;
    }

    public void setMinFaceSize(int value) {
        minFaceSize = value;
    }

    public void setCheckFaceQuality(boolean value) {
        checkFaceQuality = value;
    }

    public void setFaceDecodeNumberOfThreads(int value) {
        faceDecodeNumberOfThreads = value;
    }

    public void setSound(boolean value) {
        sound = value;
    }
}
