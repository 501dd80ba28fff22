/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech): makes the recognizer ("asr"). The
 * recognizer is a plain stand-in of the microphone and the recognition service: see SpeechInput.
 */
package com.baidu.speech;

import android.content.Context;

public final class EventManagerFactory {
    private EventManagerFactory() {
    }

    public static EventManager create(Context context, String name) {
        if (!"asr".equals(name)) {
            throw new IllegalArgumentException("only the \"asr\" recognizer is available: " + name);
        }
        return new SpeechInput.Recognizer();
    }
}
