/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech): the recognizer handle; commands are sent
 * by name (asr.SpeechConstant.ASR_START / ASR_STOP / ASR_CANCEL).
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
