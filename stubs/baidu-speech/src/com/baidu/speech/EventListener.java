/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech): receives the recognizer's events (names in
 * asr.SpeechConstant, details as a JSON string).
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
