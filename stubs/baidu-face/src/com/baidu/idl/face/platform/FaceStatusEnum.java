/*
 * Stand-in for the Baidu face SDK (com.baidu.idl.face.platform): the completion states the app
 * tells apart.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
