/*
 * Holds the view through a WeakReference, so the presenter does not keep a destroyed page alive.
 * getView returns null after onDetach or once the view is collected, so check isAttach before use.
 */
package com.ralmerex.SocialNetwork.library.core.base.presenter;

import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;

import java.lang.ref.WeakReference;

public abstract class AbstractBasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    private WeakReference<V> mView;

    @Override
    public void onAttach(V view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void onDetach() {
        if (mView != null) mView.clear();
        mView = null;
    }

    public boolean isAttach() {
        return mView != null && mView.get() != null;
    }

    public V getView() {
        return mView == null ? null : mView.get();
    }
}
