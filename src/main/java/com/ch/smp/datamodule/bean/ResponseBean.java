/*
 * Common envelope for interface responses: a success flag, a message, an error code, a token and a
 * payload typed by T. It extends BaseResponseWrapper, so failure callbacks can receive it as a
 * wrapper and cast it back, as FaceToGroupActivity does.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;

/**
 * 接口统一返回
 */
public class ResponseBean<T> extends BaseResponseWrapper {
    @Expose
    private boolean isSuccess;
    @Expose
    private String message;
    @Expose
    private String errorCode;
    @Expose
    private String token;
    /**
     * The payload type comes from T. Callers that use the raw ResponseBean, such as the feedback
     * and phone-update calls, get the payload back as Object and must cast it.
     */
    @Expose
    private T data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Reports the server message as the wrapper's error text, so code that only sees
     * BaseResponseWrapper shows the same text as getMessage.
     */
    @Override
    public String getErrorMsg() {
        return message;
    }
}
