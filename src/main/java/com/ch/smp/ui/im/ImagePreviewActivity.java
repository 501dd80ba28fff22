/*
 * Previews an image message and obtains a local file for it, so that the image can be edited or
 * resent. onCreate prefers an existing local file; otherwise it shows the remote image and
 * downloads it in the background, setting filePath when the download is done. operate refuses to
 * act until filePath is set. Position 0 launches the image editor with the file and a new output
 * path, and any other position returns the file at once. onActivityResult hands a successful edit
 * result back unchanged, and onDestroy cancels a download still running.
 */
package com.ch.smp.ui.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.im.adapter.ImagePreviewAdapter;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.log.LogDelegate;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.Arrays;

/**
 * 聊天图片预览：全屏显示图片消息（extra "image_message"），点击图片关闭。底部操作为"编辑"（编辑后发送）和
 * "再次发送"。结果以 RESULT_OK 返回会话页（请求码 RongConnectionManager.REQ_CODE_RESEND）：
 * "image_is_edit" 为 true 时发送 "extra_output"，否则发送 "file_path"。
 */
public class ImagePreviewActivity extends BaseActivity implements ImagePreviewAdapter.OnItemOpClickListener {
    private static final String TAG = "ImagePreviewActivity";
    /**
     * Same request code that SMPImagePlugin uses for image editing.
     */
    private static final int REQ_EDIT_IMAGE = SMPImagePlugin.ACTION_REQUEST_EDITIMAGE;
    /**
     * 图片的本地文件；只有远程地址时下载完成后才有值
     */
    private String filePath;
    /**
     * Background download of a remote image; null when a local file was used.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        Message message = getIntent().getParcelableExtra("image_message");
        // Anything other than an image message closes the page.
        if (message == null || !(message.getContent() instanceof ImageMessage)) {
            finish();
            return;
        }
        ImageMessage image = (ImageMessage) message.getContent();
        ImageView ivImage = (ImageView) findViewById(R.id.iv_image_preview);
        ivImage.setOnClickListener(v -> finish());
        RecyclerView rvOp = (RecyclerView) findViewById(R.id.rv_image_preview_op);
        rvOp.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item order matters: operate treats position 0 as edit and any other position as send
        // again.
        rvOp.setAdapter(new ImagePreviewAdapter(Arrays.asList(getString(R.string.edit), getString(R.string.im_send_again)), this));

        Uri local = image.getLocalUri();
        // A local URI counts only with the file scheme and an existing file; e.g. a content URI or
        // a deleted file falls through to the remote branch.
        if (local != null && "file".equals(local.getScheme()) && new File(local.getPath()).exists()) {
            filePath = new File(local.getPath()).getAbsolutePath();
            GlideImageLoader.loadImage(ivImage, local);
        } else if (image.getRemoteUri() != null) {
            String url = image.getRemoteUri().toString();
            // The preview loads the URL directly, while the download below fetches the full-size
            // original for editing; a failed download is only logged, leaving filePath null so
            // that both operations keep showing the not-ready toast.
            GlideImageLoader.loadImage(ivImage, url);
            // 编辑和再次发送需要本地文件，先下载到 Glide 缓存
            disposable = Observable.fromCallable(() -> Glide.with(getApplicationContext()).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file -> filePath = file.getAbsolutePath(), e -> LogDelegate.e(TAG, e.getMessage()));
        }
    }

    @Override
    public void operate(int position) {
        // Guards both operations while a remote download is pending or has failed.
        if (Checker.isEmpty(filePath)) {
            Toast.makeText(this, R.string.im_image_not_ready, Toast.LENGTH_SHORT).show();
            return;
        }
        if (position == 0) {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("file_path", filePath);
            // Edited output goes to a new file in app storage named from the current time in
            // milliseconds, as IMG_<millis>.jpg.
            intent.putExtra("extra_output", new File(getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath());
            startActivityForResult(intent, REQ_EDIT_IMAGE);
        } else {
            // Resend returns the unedited file with image_is_edit false, so the conversation page
            // sends file_path.
            setResult(RESULT_OK, new Intent().putExtra("image_is_edit", false).putExtra("file_path", filePath));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit, or any other request, goes to the superclass and this page stays open.
        if (requestCode == REQ_EDIT_IMAGE && resultCode == RESULT_OK && data != null) {
            // 编辑结果原样交给会话页发送
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Disposing stops the result callback from writing filePath after the page is gone.
            disposable.dispose();
        }
        super.onDestroy();
    }
}
