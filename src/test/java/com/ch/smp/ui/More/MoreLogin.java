package com.ch.smp.ui.More;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.testsupport.Idle;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Logs a seeded user in through DataManager and stores it as the app's login screen does; result callbacks for tests. */
public final class MoreLogin {
    private MoreLogin() {
    }

    public static BaseUserInfo as(String user, String password, String fromSystem) throws Exception {
        // ButterKnife lets one click through until a posted runnable runs; a looper reset between tests can drop it
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Context context = RuntimeEnvironment.getApplication();
        // a normal permission the manifest asks for: granted on install (Checker.checkNetwork needs it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Object[] result = new Object[1];
        DataManager.login(context, user, password, fromSystem, into(result));
        ResponseBean<BaseUserInfo> bean = (ResponseBean<BaseUserInfo>) Idle.until(() -> result[0], 10000);
        UserManager.getInstance().registerUser(bean.getData());
        return bean.getData();
    }

    /** A tap: the click, then what it posted to the main looper (ButterKnife's debounce release, toasts). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Callback that puts whatever arrives (answer, failure or error) into box[0]. */
    public static Callback into(Object[] box) {
        return new Callback() {
            @Override
            public void onSuccess(Object o) {
                box[0] = o;
            }

            @Override
            public void onFail(BaseResponseWrapper w) {
                box[0] = w;
            }

            @Override
            public void onNetworkError(Throwable t) {
                box[0] = t;
            }
        };
    }
}
