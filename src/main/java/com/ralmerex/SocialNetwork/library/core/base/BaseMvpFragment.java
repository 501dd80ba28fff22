/*
 * Fragment counterpart of the activity base: onCreate builds the presenter and attaches the
 * fragment as V, and onDestroy detaches it first. The fragment must implement V because the cast
 * is unchecked, and a null presenter is simply skipped.
 */
package com.ralmerex.SocialNetwork.library.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ralmerex.SocialNetwork.library.core.base.presenter.IBasePresenter;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;

public abstract class BaseMvpFragment<V extends IBaseView> extends Fragment {
    private IBasePresenter mPresenter;

    protected abstract IBasePresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) mPresenter.onAttach((V) this);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) mPresenter.onDetach();
        super.onDestroy();
    }
}
