/*
 * Stand-in for the PhotoPicker library's picker screen (me.iwf.photopicker): lists the image files
 * of the device (the MediaStore's images, then the DCIM and Pictures folders of external storage,
 * newest first), lets the user tick up to the requested count and returns the ticked paths with
 * RESULT_OK in PhotoPicker.KEY_SELECTED_PHOTOS; Done with nothing ticked answers RESULT_CANCELED.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhotoPickerActivity extends Activity {
    private final List<String> mPhotos = new ArrayList<>();
    private ListView mList;
    private Button mDone;
    private int mMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        mPhotos.addAll(findImages(getIntent().getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false)));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDone = new Button(this);
        mDone.setOnClickListener(v -> done());
        root.addView(mDone, new LinearLayout.LayoutParams(-1, -2));
        mList = new ListView(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (String path : mPhotos) {
            names.add(new File(path).getName());
        }
        // Each row shows only the file name beside a checkbox, with no thumbnail, whereas the
        // library's picker shows a grid of image thumbnails.
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener((parent, view, position, id) -> {
            if (mList.isItemChecked(position) && checkedPaths().size() > mMaxCount) {
                mList.setItemChecked(position, false);
                Toast.makeText(this, "最多只能选择" + mMaxCount + "张照片", Toast.LENGTH_SHORT).show();
            }
            updateDone();
        });
        root.addView(mList, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        updateDone();
    }

    private void updateDone() {
        mDone.setText("完成 (" + checkedPaths().size() + "/" + mMaxCount + ")");
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mList.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                paths.add(mPhotos.get(checked.keyAt(i)));
            }
        }
        return paths;
    }

    private void done() {
        ArrayList<String> picked = checkedPaths();
        if (!picked.isEmpty()) { // nothing ticked answers as a cancel does
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
        }
        finish();
    }

    private List<String> findImages(boolean showGif) {
        Set<String> paths = new LinkedHashSet<>();
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } catch (RuntimeException e) {
            // no media provider: the folders below are still listed
        }
        List<File> files = new ArrayList<>();
        // Besides the MediaStore, this scans the DCIM and Pictures folders up to three levels
        // deep; the library's picker lists only what the MediaStore reports.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, 3);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 3);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        List<String> result = new ArrayList<>();
        for (String p : paths) {
            String lower = p == null ? "" : p.toLowerCase();
            boolean image = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                    || lower.endsWith(".webp") || lower.endsWith(".bmp") || (showGif && lower.endsWith(".gif"));
            if (image && new File(p).isFile()) {
                result.add(p);
            }
        }
        return result;
    }

    private static void collect(File dir, List<File> out, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                if (depth > 0) {
                    collect(f, out, depth - 1);
                }
            } else {
                out.add(f);
            }
        }
    }
}
