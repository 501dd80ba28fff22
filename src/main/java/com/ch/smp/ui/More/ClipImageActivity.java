/*
 * Shows the image named by the "URI" string extra inside ClipImageLayout and lets the user crop
 * it. On confirm, the cropped bitmap is written as a JPEG to the file that
 * Utils.getFileByName("d.jpg") names, and its path is returned under the "PATH" extra with
 * RESULT_OK. Cancel finishes without setting a result, so the caller receives the default
 * RESULT_CANCELED.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.utils.PictureUtil;
import com.ch.smp.ui.view.ClipImageLayout;
import com.ch.smp.ui.view.ClipZoomImageView;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipImageActivity extends BaseActivity {

    @BindView(R.id.id_clipImageLayout)
    ClipImageLayout idClipImageLayout;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;
    private Unbinder unbinder;
    /**
     * Refers to the same view as idClipImageLayout, looked up again by the same id.
     */
    private ClipImageLayout mClipImageLayout;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip_image);

        unbinder = ButterKnife.bind(this);

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // Takes the layout's first child as the zoomable image view that the bitmap is loaded
        // into.
        ClipZoomImageView mZoomImageView = (ClipZoomImageView) mClipImageLayout.getChildAt(0);

        Intent intent = getIntent();
        // Without an intent, a "URI" extra or a parsable URI, no bitmap is loaded and the view
        // stays empty.
        if(!Checker.isEmpty(intent)){
            String uriPath = intent.getStringExtra("URI");
            if(!Checker.isEmpty(uriPath)){
                uri = Uri.parse(uriPath);
            }

            if(!Checker.isEmpty(uri)){
                Bitmap bitmap = null;
                try {
                    bitmap = PictureUtil.getSmallBitmap(ClipImageActivity.this, uri);
                    mZoomImageView.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    // If the image cannot be opened, the trace is printed and the screen stays
                    // open without an image.
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_sure:
                Bitmap bitmap = mClipImageLayout.clip();

                // The file name is fixed, so each confirm overwrites the file written by the one
                // before.
                File file = new File(Utils.getFileByName("d.jpg"));
                try {
                    BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
                    // Quality 100 is the highest JPEG quality setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String filePath = file.getPath();
                Intent intent = new Intent();
                intent.putExtra("PATH", filePath);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
