/*
 * Serializable request holding a person id and the captured face image file, so it can be passed
 * through an Intent or Bundle.
 */
package com.ch.smp.ui.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 人脸识别请求:人员编号与抓拍的人脸图片
 */
public class FaceRecoRequestBean implements Serializable {
    private String personId;
    /**
     * Only the File reference is serialized, not the image bytes, so the file must still exist
     * wherever the bean is read.
     */
    private File image;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }
}
