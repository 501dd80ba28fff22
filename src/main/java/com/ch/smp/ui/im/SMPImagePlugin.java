/*
 * Adds an image button to the RongIM input extension. onClick remembers the extension, checks
 * read-storage permission and opens PhotoPicker for up to nine photos under request code 233. In
 * onActivityResult, a multi-photo result goes straight to ConversationFragment, while a single
 * photo first goes to EditImageActivity with a fresh output path. The edit returns under
 * ACTION_REQUEST_EDITIMAGE, and the edited or original file is then sent. The extension field
 * links the two calls, so onClick must have run before any result arrives.
 */
package com.ch.smp.ui.im;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 自定义图片选择，基于封装的第三方Photopicker和imageEdit，在选择单张图片时调用相册自带的编辑模块
 */
public class SMPImagePlugin implements IPluginModule {
    public static final int TAKE_PHOTO_CODE = 8;
    public static final int SELECT_GALLERY_IMAGE_CODE = 7;
    public static final int REQ_CODE_STICKERS_IMAGE = 10;
    /**
     * 表情贴图
     */
    public static final int ACTION_STICKERS_IMAGE = 10;
    /**
     * 编辑图片
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    Conversation.ConversationType conversationType;
    String targetId;
    private RongExtension extension;


    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rc_plugin_image);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        extension = rongExtension;
        // The picker opens only when requestPermissions returns true; otherwise this click does
        // nothing more.
        if (PermissionCheckUtil.requestPermissions(fragment, permissions)) {
            conversationType = rongExtension.getConversationType();
            targetId = rongExtension.getTargetId();
            Intent intent = PhotoPicker.builder()
                    .setPhotoCount(9)
                    .setPreviewEnabled(true)
                    .setShowCamera(true)
                    .setShowGif(false)
                    .getIntent(rongExtension.getContext());
            // The selection comes back through onActivityResult with this same code, 233.
            rongExtension.startActivityForPluginResult(intent, PhotoPicker.REQUEST_CODE, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {//执行返回动作
            if (requestCode == PhotoPicker.REQUEST_CODE) {//选择图片
                // Without the extension or its fragment there is no conversation to deliver images
                // to, so the result is dropped.
                if (Checker.isEmpty(extension) || Checker.isEmpty(extension.getFragment())) {
                    return;
                }
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (Checker.isEmpty(photos) || photos.size() != 1) {//不是只选择单张图片，直接发送
                        List<Uri> uris = new ArrayList<>();
                        for (String path : photos) {
                            uris.add(Uri.parse("file:///" + path));
                        }
                        ((ConversationFragment) extension.getFragment()).onImageResult(uris, true);
                    } else {
                        String file = photos.get(0);
                        if (TextUtils.isEmpty(photos.get(0))) {
                            Toast.makeText(extension.getFragment().getContext(), R.string.img_edit_no_choose, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent it = new Intent(extension.getFragment().getContext(), EditImageActivity.class);
                        it.putExtra("file_path", file);
                        // The timestamp in the name gives each edit its own file in the app's
                        // private files directory.
                        it.putExtra("extra_output",
                                new File(extension.getFragment().getContext().getFilesDir(),
                                        "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
                        // The edited result comes back through this method and is handled by the
                        // ACTION_REQUEST_EDITIMAGE block below.
                        extension.startActivityForPluginResult(it, ACTION_REQUEST_EDITIMAGE, this);
                    }
                }
            }

        }
        // A separate check is needed because this request code never matches the picker branch
        // above.
        if (requestCode == ACTION_REQUEST_EDITIMAGE && resultCode == Activity.RESULT_OK) {//编辑图片
            String path;
            // "image_is_edit" chooses the edited output file; otherwise the original path is used,
            // so an unedited picture is still sent.
            if (data.getBooleanExtra("image_is_edit", false)) { // 文件已修改
                path = data.getStringExtra("extra_output");
            } else {
                path = data.getStringExtra("file_path");
            }
            if (!Checker.isEmpty(path)) {
                List<Uri> uris = new ArrayList<>();
                uris.add(Uri.parse("file:///" + path));
                ((ConversationFragment) extension.getFragment()).onImageResult(uris, true);
            }
        }
    }



}
