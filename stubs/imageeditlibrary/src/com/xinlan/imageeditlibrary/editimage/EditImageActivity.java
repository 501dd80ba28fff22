/*
 * Stand-in for xinlan's imageeditlibrary editor screen: it offers no editing tools. It shows the
 * picture named by the extra "file_path" and returns it unchanged: RESULT_OK with "file_path",
 * "extra_output" as given and "image_is_edit" false, whether the user taps done or goes back.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class EditImageActivity extends Activity {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String IMAGE_IS_EDIT = "image_is_edit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(FILE_PATH);
        setResult(RESULT_OK, new Intent()
                .putExtra(FILE_PATH, path)
                .putExtra(EXTRA_OUTPUT, getIntent().getStringExtra(EXTRA_OUTPUT))
                .putExtra(IMAGE_IS_EDIT, false));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        ImageView image = new ImageView(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        }
        root.addView(image, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }
}
