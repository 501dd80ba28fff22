/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit.plugin): a button in the input bar's "+" panel. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    /** fragment: the conversation screen. */
    void onClick(Fragment fragment, RongExtension extension);

    /** The result of an activity started with RongExtension.startActivityForPluginResult, with its own request code. */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
