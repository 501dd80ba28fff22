/*
 * Stand-in for the MuPDF viewer screen of APICloud's pdfReader module. It opens the file of the
 * Intent's data Uri and shows its pages one below the other, rendered by the framework's
 * PdfRenderer; when the file cannot be rendered it shows the file's name. A top bar holds a back
 * button and the file name. Closing the screen broadcasts "com.artifex.mupdf.finish" so that pages
 * shown over the PDF close with it. JS_METHOD_SHOW_HTML_DIALOG is the broadcast action a web module
 * sends to ask for an HTML dialog over the PDF: while open, the screen opens the app's
 * DialogWebPageModule on the page at "realPath" with "web_data" as its page parameter.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class MuPDFActivity extends Activity {
    public static final String JS_METHOD_SHOW_HTML_DIALOG = "com.artifex.mupdf.showHtmlDialog";
    public static final String ACTION_FINISH = "com.artifex.mupdf.finish";

    private PdfRenderer mRenderer;
    private final BroadcastReceiver mHtmlDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("realPath");
            String url = path != null && path.startsWith("/") ? Uri.fromFile(new File(path)).toString() : path;
            startActivity(new Intent().setClassName(MuPDFActivity.this, "com.ch.smp.ui.view.DialogWebPageModule")
                    .putExtra("startUrl", url).putExtra("appParam", intent.getStringExtra("web_data")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        File file = uri == null || uri.getPath() == null ? null : new File(uri.getPath());
        String name = file == null ? "" : file.getName();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = text("返回");
        back.setOnClickListener(v -> finish());
        bar.addView(back);
        bar.addView(text(name));
        root.addView(bar);
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mRenderer = new PdfRenderer(fd);
            ListView pages = new ListView(this);
            pages.setAdapter(new PageAdapter());
            root.addView(pages, new LinearLayout.LayoutParams(-1, 0, 1));
        } catch (IOException | RuntimeException | LinkageError e) { // LinkageError: a host without PDF rendering
            closeQuietly(fd);
            TextView fileName = text(name);
            fileName.setGravity(Gravity.CENTER);
            root.addView(fileName, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        setContentView(root);
        registerReceiver(mHtmlDialog, new IntentFilter(JS_METHOD_SHOW_HTML_DIALOG));
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        try {
            if (fd != null) {
                fd.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    private TextView text(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextSize(16);
        tv.setPadding(24, 24, 24, 24);
        return tv;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mHtmlDialog);
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
        sendBroadcast(new Intent(ACTION_FINISH));
        super.onDestroy();
    }

    private final class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRenderer == null ? 0 : mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(MuPDFActivity.this);
            image.setAdjustViewBounds(true);
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            try (PdfRenderer.Page page = mRenderer.openPage(position)) {
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            } catch (RuntimeException | LinkageError e) {
                image.setImageBitmap(null);
            }
            return image;
        }
    }
}
