/*
 * Stand-in for the Baidu face SDK's capture screens (com.baidu.idl.face.platform.ui): the shared
 * parts. The camera is a device this stand-in does not drive: the screen shows an empty black
 * preview with the prompt line on top and a close button, and analyses no frames.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;

final class FaceScreen {
    private FaceScreen() {
    }

    /** Builds the screen on the activity and returns its top prompt line. */
    static TextView build(Activity activity, String tag, String tips) {
        if (!FaceSDKManager.getInstance().isLicensed()) {
            Log.e(tag, "face SDK is not licensed: no frame will be analysed");
        }
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        TextView top = new TextView(activity);
        top.setTextColor(Color.WHITE);
        top.setTextSize(18);
        top.setGravity(Gravity.CENTER);
        top.setPadding(0, 48, 0, 48);
        top.setText(tips);
        root.addView(top, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(28);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> activity.finish());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        activity.setContentView(root);
        return top;
    }

    static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
