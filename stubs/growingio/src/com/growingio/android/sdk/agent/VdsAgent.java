/*
 * Stand-in for the GrowingIO analytics SDK's VdsAgent: the calls its bytecode plug-in put in place of the
 * app's own calls. Each one does the original call and records nothing.
 */
package com.growingio.android.sdk.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class VdsAgent {

    /**
     * The body is empty here, while the GrowingIO SDK records the click as an analytics event.
     */
    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean visible) {
    }

    public static void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showAlertDialogBuilder(AlertDialog.Builder builder) {
        builder.show();
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentTransaction transaction, String tag) {
        fragment.show(transaction, tag);
    }

    public static CharSequence trackEditTextSilent(TextView textView) {
        return textView.getText();
    }
}
