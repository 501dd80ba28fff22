/*
 * Activity base that creates a presenter in onCreate and attaches itself as the view, then
 * detaches it in onDestroy before the platform teardown. The subclass must implement V, because
 * the cast at attach is unchecked. createPresenter may return null to run without a presenter.
 */
package com.ralmerex.SocialNetwork.library.core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ralmerex.SocialNetwork.library.core.base.presenter.IBasePresenter;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;

public abstract class BaseMvpActivity<V extends IBaseView> extends AppCompatActivity {
    private IBasePresenter mPresenter;

    protected abstract IBasePresenter createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        if (mPresenter != null) mPresenter.onAttach((V) this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) mPresenter.onDetach();
        super.onDestroy();
    }
}
