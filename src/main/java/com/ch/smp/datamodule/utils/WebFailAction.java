/*
 * RxJava error consumer for network calls: it logs the throwable under its tag, then passes it to
 * the Callback's onNetworkError. The callback given to the constructor must be non-null.
 */
package com.ch.smp.datamodule.utils;

import android.support.annotation.NonNull;

import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;

import io.reactivex.functions.Consumer;

public class WebFailAction implements Consumer<Throwable> {

    private static final String TAG = "WebFailAction";

    private Callback mCallback;

    public WebFailAction(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
        LogDelegate.e(TAG, "netowrk request error ", throwable);
        mCallback.onNetworkError(throwable);
    }
}
