/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech): the microphone and the recognition service.
 * No audio is recorded. A started recognizer reports asr.ready and then waits for what the person
 * says, which a test (or a run) gives with SpeechInput.say(text); the recognizer then reports, on
 * the main thread, asr.begin, asr.end, asr.partial (final_result), asr.finish (error 0) and
 * asr.exit, as the SDK does for a recognised sentence. Text said while no recognizer listens waits
 * for the next start. Stopping without speech finishes with error 7 (no match); cancelling ends
 * with asr.exit only.
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SpeechInput {
    private static Recognizer sListening;
    private static String sPending;

    private SpeechInput() {
    }

    /** What the person says into the microphone. */
    public static synchronized void say(String text) {
        if (sListening != null) {
            Recognizer r = sListening;
            sListening = null;
            r.recognised(text);
        } else {
            sPending = text;
        }
    }

    static final class Recognizer implements EventManager {
        private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(EventListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            synchronized (SpeechInput.class) {
                if (SpeechConstant.ASR_START.equals(name)) {
                    post(SpeechConstant.CALLBACK_EVENT_ASR_READY, "{}");
                    if (sPending != null) {
                        String text = sPending;
                        sPending = null;
                        recognised(text);
                    } else {
                        sListening = this;
                    }
                } else if (sListening == this && SpeechConstant.ASR_STOP.equals(name)) {
                    sListening = null;
                    post(SpeechConstant.CALLBACK_EVENT_ASR_END, "{}");
                    post(SpeechConstant.CALLBACK_EVENT_ASR_FINISH,
                            "{\"error\":7,\"sub_error\":7001,\"desc\":\"No recognition result match\"}");
                    post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
                } else if (sListening == this && SpeechConstant.ASR_CANCEL.equals(name)) {
                    sListening = null;
                    post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
                }
            }
        }

        void recognised(String text) {
            String result;
            try {
                result = new JSONObject().put("results_recognition", new JSONArray().put(text))
                        .put("result_type", "final_result").put("best_result", text)
                        .put("error", 0).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            post(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN, "{}");
            post(SpeechConstant.CALLBACK_EVENT_ASR_END, "{}");
            post(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL, result);
            post(SpeechConstant.CALLBACK_EVENT_ASR_FINISH,
                    "{\"error\":0,\"sub_error\":0,\"desc\":\"Speech Recognize success.\"}");
            post(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
        }

        private void post(String event, String params) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (EventListener l : mListeners) {
                    l.onEvent(event, params, null, 0, 0);
                }
            });
        }
    }
}
