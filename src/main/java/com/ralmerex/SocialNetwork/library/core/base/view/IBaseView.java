/*
 * Base view contract with one method to show or hide progress.
 */
package com.ralmerex.SocialNetwork.library.core.base.view;

public interface IBaseView {
    void showProgress(boolean show);
}
