/*
 * RxJava success consumer for responses: isSuccess on the ResponseBean chooses between
 * Callback.onSuccess and onFail, and both receive the same response object.
 */
package com.ch.smp.datamodule.utils;

import android.support.annotation.NonNull;

import com.ch.smp.datamodule.bean.ResponseBean;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class WebSuccessAction<T extends ResponseBean> implements Consumer<T> {
    private static final String TAG = "WebSuccessAction";

    private Callback mCallback;
    /**
     * Held through a weak reference, so this action does not keep the view alive.
     */
    private WeakReference<IBaseView> mView;

    public WebSuccessAction(Callback mCallback, IBaseView view) {
        this.mCallback = mCallback;
        this.mView = new WeakReference<>(view);
    }

    @Override
    public void accept(@NonNull T t) throws Exception {
        // Any exception from the callback is logged and then rethrown, so RxJava treats it as a
        // stream error instead of losing it.
        try {
            if(t.isSuccess()){
                mCallback.onSuccess(t);
            }else{
                mCallback.onFail(t);
            }
        } catch (Exception e) {
            LogDelegate.e(TAG, "web success handler error ", e);
            throw e;
        }
    }
}
