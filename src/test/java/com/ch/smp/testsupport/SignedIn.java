/*
 * Signs a seeded user in for a test. DataManager.login answers through a callback that puts the
 * response data, failure wrapper or throwable into a one-slot box. Idle.until idles the main
 * looper until that box is filled, and only then is the user registered with UserManager.
 */
package com.ch.smp.testsupport;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.robolectric.RuntimeEnvironment;

/** A user logged in the way LoginFragment does it on success: DataManager.login, then UserManager.registerUser. */
public final class SignedIn {
    private SignedIn() {
    }

    public static BaseUserInfo as(String user, String password, String fromSystem) throws Exception {
        // A one-element array, so the anonymous callback can store a result that the enclosing
        // method reads after the wait.
        Object[] result = new Object[1];
        DataManager.login(RuntimeEnvironment.getApplication(), user, password, fromSystem, new Callback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = ((ResponseBean<?>) o).getData();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                result[0] = wrapper;
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                result[0] = throwable;
            }
        });
        // Waits up to five seconds. A failure wrapper or throwable in the box makes this cast
        // throw ClassCastException, and a timeout leaves null.
        BaseUserInfo info = (BaseUserInfo) Idle.until(() -> result[0], 5000);
        UserManager.getInstance().registerUser(info);
        return info;
    }
}
