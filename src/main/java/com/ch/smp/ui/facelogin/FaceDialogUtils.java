/*
 * Builds one full-screen, non-cancelable dialog with a running frame animation when the object is
 * constructed, then shows and dismisses it on request. The constructor needs an Activity context,
 * because the dialog sizing casts it to Activity. Once clossFaceDialog dismisses the dialog it
 * drops the reference, so later show calls do nothing and a new instance is needed.
 */
package com.ch.smp.ui.facelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ch.smp.R;
import com.growingio.android.sdk.agent.VdsAgent;

public class FaceDialogUtils {
        private Context context;
        private Dialog faceDialog;
        public FaceDialogUtils(Context context) {
            this.context = context;
            faceDialog=initFullFaceTranDialog(context);
        }
    /**
     * 全屏进度条,登录过程中使用
     *
     * @param context
     * @return
     */
    private Dialog initFullFaceTranDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.face_transitio_layout, null);
        ImageView ivFaceIcon = layout.findViewById(R.id.iv_face_ico);
        // The drawable set here must be an AnimationDrawable for the cast below; it starts at
        // build time, before the dialog is shown.
        ivFaceIcon.setImageResource(R.drawable.face_login_translate);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivFaceIcon.getDrawable();
        animationDrawable.start();
        Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        // Casting to Activity throws ClassCastException for any other kind of Context.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = windowManager.getDefaultDisplay();
        // Height and width are written into the window's attribute object so the dialog fills the
        // default display.
        lp.height = d.getHeight();
        lp.width = d.getWidth();
        context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Not cancelable, so the back key cannot close it; only clossFaceDialog does.
        dialog.setCancelable(false);
        return dialog;
    }
        public void showFaceDialog() {
            if(faceDialog != null&&!faceDialog.isShowing()){
                // Shown through VdsAgent.showDialog, and the isShowing check keeps it from being
                // shown twice.
                VdsAgent.showDialog(faceDialog);
            }
        }
        public void clossFaceDialog() {
            if(faceDialog != null&&faceDialog.isShowing()){
                faceDialog.dismiss();
                faceDialog=null;
            }
        }

    }
