/*
 * Contract the MVP base classes call: onAttach at creation and onDetach at destruction.
 */
package com.ralmerex.SocialNetwork.library.core.base.presenter;

import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;

public interface IBasePresenter<V extends IBaseView> {
    void onAttach(V view);

    void onDetach();
}
