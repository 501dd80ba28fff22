/*
 * Subclasses can override getErrorMsg; this base returns null.
 */
package com.ralmerex.SocialNetwork.library.http.bean;

/**
 * Description:接口返回的基类,onFail 时交给调用方
 */
public class BaseResponseWrapper {

    public String getErrorMsg() {
        return null;
    }
}
