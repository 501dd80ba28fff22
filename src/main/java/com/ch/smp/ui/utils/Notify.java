/*
 * Shows short toast messages positioned at the centre or top of the screen, or at the default
 * position with a caller-chosen duration. Every toast is built with Toast.makeText and then handed
 * to VdsAgent.showToast. The overloads taking a string resource id resolve the text through the
 * context, and the plain showToast overloads do nothing when the context is null.
 */
package com.ch.smp.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 提示消息辅助类
 */
public class Notify {

    public static void showCenterToast(Context context, String messageStr) {
        Toast mToast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // The toast comes from makeText, so the instanceof test holds and the else branch passes
        // it to VdsAgent.showToast rather than calling show() directly.
        if (!(mToast instanceof Toast)) {
            mToast.show();
        } else {
            VdsAgent.showToast(mToast);
        }
    }

    public static void showCenterToast(Context context, int messageStr) {
        // A context that Checker treats as empty is replaced by the application context, so this
        // overload can be called without an Activity at hand.
        context = Checker.isEmpty(context) ? ContextManager.getApplicationContext() : context;
        Toast mToast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        if (!(mToast instanceof Toast)) {
            mToast.show();
        } else {
            VdsAgent.showToast(mToast);
        }
    }

    public static void showTopToast(Context context, String messageStr) {
        Toast mToast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP, 0, 0);
        if (!(mToast instanceof Toast)) {
            mToast.show();
        } else {
            VdsAgent.showToast(mToast);
        }
    }

    public static void showTopToast(Context context, int messageStr) {
        Toast mToast = Toast.makeText(context, messageStr, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP, 0, 0);
        if (!(mToast instanceof Toast)) {
            mToast.show();
        } else {
            VdsAgent.showToast(mToast);
        }
    }

    public static void showToast(Context context, String msgString, int type) {
        if (context != null) {
            // The type argument is passed as the toast duration, e.g. Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            Toast toast = Toast.makeText(context, msgString, type);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    public static void showToast(Context context, int msgStringId) {
        if (context != null) {
            showToast(context, context.getString(msgStringId), Toast.LENGTH_LONG);
        }
    }

    public static void showToast(Context context, String msgString) {
        // Empty messages are skipped; both single-message overloads use the long duration.
        if (context != null && !Checker.isEmpty(msgString)) {
            showToast(context, msgString, Toast.LENGTH_LONG);
        }
    }
}
