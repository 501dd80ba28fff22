package com.ch.smp.ui.bean;

import java.io.Serializable;

/**
 * 人脸接口返回的数据部分(FaceBeaseRespBean.data 解析而来)
 */
public class FaceRespBean implements Serializable {
}
