/* Stands in for the RongCloud IM SDK 2.x (io.rong.imkit): the stock input-bar module, with one plugin that sends a picture. */
package io.rong.imkit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        // Only the image plugin is offered here, whereas the SDK's module also adds other plugins,
        // such as one for files.
        list.add(new ImagePlugin());
        return list;
    }

    /** Picks a picture with the system picker (ACTION_GET_CONTENT) and sends it. */
    static class ImagePlugin implements IPluginModule {
        private RongExtension extension;

        @Override
        public Drawable obtainDrawable(Context context) {
            return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_gallery);
        }

        @Override
        public String obtainTitle(Context context) {
            return RongContext.text(context, "图片", "Image");
        }

        @Override
        public void onClick(Fragment fragment, RongExtension extension) {
            this.extension = extension;
            if (!PermissionCheckUtil.requestPermissions(fragment, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) return;
            extension.startActivityForPluginResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1, this);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != 1 || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || extension == null) return;
            // Sends one picture per pick, whereas the SDK's image plugin lets the user pick
            // several at once.
            SendImageManager.getInstance().sendImages(extension.getConversationType(), extension.getTargetId(),
                    Collections.singletonList(data.getData()), false);
        }
    }
}
