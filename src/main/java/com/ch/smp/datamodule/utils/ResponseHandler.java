/*
 * Static helpers that act on a ResponseBean. A response counts as successful when its error code
 * is empty. Error code 40005 clears the current user and starts login through the given view. A
 * non-empty token is saved under PREF_TOKEN.
 */
package com.ch.smp.datamodule.utils;

import android.support.annotation.NonNull;

import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.UserManager;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.base.view.IBaseView;
import com.ralmerex.SocialNetwork.library.utils.Checker;

public class ResponseHandler {

    public static void handlerUser(@NonNull IBaseView view, @NonNull ResponseBean responseBean) {
        UserManager manager = UserManager.getInstance();

        // The comparison is called on the constant, so a null error code simply gives false.
        if (CommonConstants.ERRORCODE_40005.equals(responseBean.getErrorCode())) {
            manager.unregisterUser();
            manager.login(view);
        }
    }


    /**
     * 处理token
     */
    public static void handlerToken(ResponseBean pb){
        String legalToken = pb.getToken();
        // A response without a token leaves whatever token is already stored untouched.
        if (!Checker.isEmpty(legalToken)) {
            ContextManager.putData(CommonConstants.PREF_TOKEN, legalToken);
        }
    }

    public static boolean checkResponse(ResponseBean pb){
        return Checker.isEmpty(pb.getErrorCode());
    }
}
