package com.ch.smp.testsupport;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: the app's work on other threads (HTTP, RxJava timers, the IM
 * client) posts its results to the main looper in real time.
 */
public final class Idle {
    private Idle() {
    }

    public static <T> T until(Callable<T> result, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        T value;
        while ((value = result.call()) == null || Boolean.FALSE.equals(value)) {
            if (System.currentTimeMillis() > end) return value;
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return value;
    }
}
