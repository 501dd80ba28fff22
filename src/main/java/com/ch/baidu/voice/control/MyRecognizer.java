/*
 * Wraps one engine created for "asr", with the listener registered at construction. Every command
 * goes through send, which does nothing once release has run.
 */
package com.ch.baidu.voice.control;

import android.content.Context;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.ch.baidu.voice.StatusRecogListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * 百度语音识别引擎（"asr"）的封装：start 开始录音识别，stop 停止录音等待结果，cancel 取消本次识别，
 * release 释放引擎。识别过程通过 listener 回调。
 */
public class MyRecognizer {
    private EventManager asr;
    private final StatusRecogListener listener;

    public MyRecognizer(Context context, StatusRecogListener listener) {
        this.listener = listener;
        asr = EventManagerFactory.create(context, "asr");
        asr.registerListener(listener);
    }

    /** @param params 识别参数，以 JSON 交给引擎 */
    public void start(Map<String, Object> params) {
        // Each map entry becomes a key of the JSON parameters; for example, a map holding key "k"
        // with value 1 is sent as {"k":1}.
        send(SpeechConstant.ASR_START, new JSONObject(params).toString());
    }

    public void stop() {
        send(SpeechConstant.ASR_STOP, "{}");
    }

    public void cancel() {
        send(SpeechConstant.ASR_CANCEL, "{}");
    }

    public void release() {
        if (asr != null) {
            // The session is cancelled while asr is still set, since send skips every command once
            // asr is null.
            cancel();
            asr.unregisterListener(listener);
            asr = null;
        }
    }

    private void send(String command, String json) {
        if (asr != null) {
            asr.send(command, json, null, 0, 0);
        }
    }
}
