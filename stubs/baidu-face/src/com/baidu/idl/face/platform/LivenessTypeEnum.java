/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the liveness actions the app
 * asks for, with the prompt shown for each.
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Mouth("张张嘴");

    private final String mTips;

    LivenessTypeEnum(String tips) {
        mTips = tips;
    }

    public String getTips() {
        return mTips;
    }
}
