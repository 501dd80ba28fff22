/*
 * Read-only comparison result: a status code plus a nested data holder carrying the match flag.
 */
package com.ch.smp.ui.bean;

/**
 * 人脸识别(比对)接口的返回:code 为 0 且 data.ismatch 为 true 时比对通过
 */
public class FaceDetectRepBean {
    private int code;
    /**
     * May be null in a response, so check it before calling isIsmatch.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean ismatch;

        public boolean isIsmatch() {
            return ismatch;
        }
    }
}
