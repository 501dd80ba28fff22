/*
 * Loads downsampled bitmaps from content URIs or file paths, turns an image file into PNG bytes,
 * resolves a picked image URI to a file path through MediaStore, deletes files, and saves a bitmap
 * as a JPEG under app storage. Each downsampling read decodes twice: once for bounds only, then
 * with an inSampleSize from calculateInSampleSize, so the full-size image never has to be held in
 * memory.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PictureUtil {
    /**
     * Tag for log entries written through the library LogDelegate.
     */
    private static final String TAG = PictureUtil.class.getSimpleName();
    /**
     * 根据要求的宽高计算图片的缩放比例
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return 缩放比例
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image within both limits returns 1, meaning no downsampling.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width/ (float) reqWidth);
            // The smaller ratio keeps more pixels. Example: a 3000 by 4000 image requested at 480
            // by 800 gives a width ratio of round(6.25)=6 and a height ratio of 5, so 5 is
            // returned. BitmapFactory then uses the power of two below it, 4, producing 750 by
            // 1000.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(Context context,Uri selectedImageUri) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //第一次解析图片，为了节省内存，所以设置这个参数，只加载图片的边缘，不放到内存中
        options.inJustDecodeBounds = true;
        // Each decode opens its own stream because the bounds pass consumes the first; a missing
        // URI throws FileNotFoundException to the caller.
        BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImageUri), null, options);
        // 设置图片缩放比例
        options.inSampleSize = calculateInSampleSize(options, 300, 300);
        // 开始真正解析图片，放到内存中
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(selectedImageUri), null, options);
    }

    public static byte[] getByteArrayFromPath(String imagePath) {
        Bitmap bitmap = null;
        // Decoding is capped near 480 by 800 via the path overload, and an IOException during
        // decoding or compression is logged and null returned.
        try {
            // 把图片缩放
            bitmap = getSmallBitmap(ContextManager.getApplicationContext(), imagePath);
            // 文件不存在或不是图片时解不出 bitmap
            if (bitmap == null) {
                return null;
            }
            // 把bitmap转化成bitmapdata
            try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                // PNG is lossless, so the quality value 80 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                return baos.toByteArray();
            }
        } catch (IOException e) {
            com.ralmerex.SocialNetwork.library.log.LogDelegate.e(TAG, "Convert Bitmap to Array ", e);
        } finally {
            if (bitmap != null) {
                // The bitmap is recycled in finally, after toByteArray has already copied its
                // pixels, so the returned bytes stay valid.
                bitmap.recycle();
            }
        }
        return null;
    }

    public static Bitmap getSmallBitmap(Context context, String imagePath) throws FileNotFoundException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //第一次解析图片，为了节省内存，所以设置这个参数，只加载图片的边缘，不放到内存中
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 设置图片缩放比例
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        // 开始真正解析图片，放到内存中
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static String getImagePath(Context context, Uri selectedImage) {
        String imagePath = null;
        ContentResolver resolver = context.getContentResolver();
        String[] projections = {MediaStore.Images.ImageColumns.DATA};
        Cursor c = null;
        if (DocumentsContract.isDocumentUri(context, selectedImage)) {
            // 文档 id 形如 "image:123"; 没有冒号的 id 不是媒体库的图片, 查不到即返回 null
            final String[] split = DocumentsContract.getDocumentId(selectedImage).split(":");
            final String _id = split.length > 1 ? split[1] : "";
            // Document URIs are resolved by looking up the numeric id in the external images
            // table, whereas other URIs are queried directly for their DATA column.
            c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections, MediaStore.Images.ImageColumns._ID + "=?",
                    new String[]{_id},
                    null);
        } else {
            c = resolver.query(selectedImage,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
        }
        try {
            // A null cursor, a missing column or an empty result throws here, is logged, and
            // leaves the path null.
            int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            c.moveToFirst();
            imagePath = c.getString(column_index);
        } catch(IllegalArgumentException iae) {
            com.ralmerex.SocialNetwork.library.log.LogDelegate.e(TAG, "getImagePath error", iae);
        } catch (Exception e) {
            com.ralmerex.SocialNetwork.library.log.LogDelegate.e(TAG, "getImagePath error", e);
        } finally {
            if (!Checker.isEmpty(c)) {
                c.close();
            }
        }
        return imagePath;
    }

    public static void deleteTempFile(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static String SaveBitmap(Bitmap bmp)
    {
        File file = new File(ContextManager.getApplicationContext().getFilesDir() + "/pic/");
        int options = 100;
        boolean compressing = true;
        FileInputStream fis = null;
        // The file name comes from the current time to the second, so two saves in the same second
        // reuse and overwrite one name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        String imageFileName = timeStamp + ".jpg";
        if(!file.exists())
        {
            file.mkdirs();
}
        try
        {
            FileOutputStream fileOutputStream = new FileOutputStream(file.getPath() + imageFileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, options, fileOutputStream);
            fileOutputStream.close();
            fis = new FileInputStream(file.getPath() + imageFileName);
            // 文件超过1MB时逐步降低质量重新压缩，质量降到0为止
            while (compressing) {
                // available() on the freshly opened file is taken as its size. Above 1024 KB the
                // bitmap is recompressed 5 quality points lower, so starting from 100 the loop
                // ends after at most 20 rounds, when quality reaches 0.
                int leng = fis.available();
                int size = (leng / 1024);
                if (size > 1024 && options > 0) {
                    options = options - 5;
                    fileOutputStream = new FileOutputStream(file.getPath() + imageFileName);
                    bmp.compress(Bitmap.CompressFormat.JPEG, options, fileOutputStream);
                    fileOutputStream.close();
                    fis.close();
                    fis = new FileInputStream(file.getPath() + imageFileName);
                } else {
                    compressing = false;
                }
            }
        }
        catch (Exception e)
        {

        }
        finally {
            if (null != fis)
            {
                try {
                    fis.close();
                }catch (IOException e) {

                }
            }
        }
        // Exceptions above are swallowed, and this path is returned whether or not writing
        // succeeded.
        return file.getPath() +imageFileName;
    }
}
