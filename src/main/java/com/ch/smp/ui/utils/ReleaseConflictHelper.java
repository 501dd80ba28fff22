/*
 * Revalidates the stored account by logging in again with the saved staff code and password, first
 * with the "hr" login type and, if that fails, with "cas". A failed cas login sends the app back
 * to LoginActivity on a fresh task, finishes the calling activity and unregisters the user. A
 * network error at either step restarts the whole check, beginning again with hr, ten seconds
 * later, and this repeats for as long as network errors occur.
 */
package com.ch.smp.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ReleaseConflictHelper {

    public static void checkRelease(Activity activity) {

        BaseUserInfo user = UserManager.getInstance().getUser();
        // Without a stored user, staff code or password there is nothing to log in with, so the
        // check ends with no request.
        if (Checker.isEmpty(user)) {
            return;
        }

        String username = UserManager.getInstance().getUser().getStaffCode();
        if(Checker.isEmpty(username)){
            return;
        }
        String password = user.getPassword();
        if(Checker.isEmpty(password)){
            return;
        }

        DataManager.login(activity, username, password, "hr", new Callback() {
            @Override
            public void onSuccess(Object o) {
                ResponseBean rb = (ResponseBean) o;
                // A successful hr login needs no further action; the response is only checked for
                // null before returning.
                if (rb == null || rb.getData() == null) {
                    return;
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                loginTypeCas(activity, username, password);
            }

            @Override
            public void onNetworkError(Throwable o) {
                // The timer emits a single value after ten seconds, delivered on the main thread,
                // and checkRelease then starts over from the hr login.
                Observable.timer(10L, TimeUnit.SECONDS)
                        .take(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(aLong -> checkRelease(activity));
            }
        });



    }

    private static void loginTypeCas(Activity activity, String username, String password) {
        DataManager.login(activity, username, password, "cas", new Callback() {
            @Override
            public void onSuccess(Object o) {
                ResponseBean rb = (ResponseBean) o;
                if (rb == null || rb.getData() == null) {
                    return;
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                Intent intent = new Intent(ContextManager.getApplicationContext(), LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than an Activity, and CLEAR_TASK drops the existing back stack so the
                // user cannot navigate back into the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Context applicationContext = ContextManager.getApplicationContext();
                if (!(applicationContext instanceof Context)) {
                    applicationContext.startActivity(intent);
                } else {
                    VdsAgent.startActivity(applicationContext, intent);
                }
                activity.finish();
                UserManager.getInstance().unregisterUser();

            }

            @Override
            public void onNetworkError(Throwable o) {
                Observable.timer(10L, TimeUnit.SECONDS)
                        .take(1).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(aLong -> checkRelease(activity));
            }
        });
    }
}
