/*
 * Image helpers on file paths and Android bitmap APIs. rotateImage decodes a downsampled copy,
 * rotates it with a Matrix and saves it through saveBitmapJpeg as a new JPEG in the shared image
 * directory, leaving the source untouched. getExifRotation reads the EXIF orientation tag as a
 * degree value for a caller to pass on for rotation.
 */
package com.elviro.annetconsultation.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.elviro.annetconsultation.util.StoragePaths;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * 旋转照片
     *
     * @param uri       图片路径
     * @param mRotation 旋转角度
     * @return 旋转后保存的图片路径，失败返回null
     */
    public static String rotateImage(String uri, float mRotation) {
        if (StringUtils.isEmpty(uri)) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(mRotation);

        try {
            Bitmap bitmap = decodeSampledBitmap(uri);
            // If the file cannot be decoded, bitmap is null. The exception this causes is caught
            // below, and null is returned.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The output is named after the current millisecond, so each rotation writes a new
            // file.
            String fileName = System.currentTimeMillis() + ".jpg";
            return saveBitmapJpeg(newBitmap, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取exif里面的旋转角度
     *
     * @param filepath 图片路径
     * @return 旋转角度
     */
    public static int getExifRotation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation orientations map to degrees. Normal, mirrored and
            // unknown values all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

    /**
     * jpeg文件保存
     *
     * @param bitmap 图片
     * @param name   文件名
     * @return 保存成功返回文件路径，失败返回null
     */
    public static String saveBitmapJpeg(Bitmap bitmap, String name) {
        String directoryUrl = StoragePaths.imageDir;
        File folder = new File(directoryUrl);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 90;
        FileOutputStream stream = null;
        // The name is appended directly to imageDir with no separator added.
        String fileUrl = directoryUrl + name;

        try {
            stream = new FileOutputStream(fileUrl);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // The stream is closed after compress. A failed close counts as a failed save.
        boolean result = false;
        try {
            result = bitmap.compress(format, quality, stream);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        if (result) {
            return fileUrl;
        } else {
            return null;
        }
    }

    /**
     * 大图显示时, 根据BitmapOptions来进行图片压缩显示
     *
     * @param res 图片路径
     * @return 按采样率解码后的图片
     */
    private static Bitmap decodeSampledBitmap(String res) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(res, options);

        // Calculate inSampleSize
        options.inJustDecodeBounds = false;

        int inSampleSize = 1;
        // Landscape images are sampled against a width of 1080 and portrait ones against a height
        // of 1920. Square images keep a factor of 1. For example, 4000x3000 gives 4000/1080 = 3.7,
        // which truncates to 3, and 3000x4000 gives 4000/1920 = 2.08, which truncates to 2.
        if (options.outWidth > options.outHeight
                && options.outWidth > 1080) {
            inSampleSize = (int) ((float) options.outWidth / (float) 1080);
        } else if (options.outWidth < options.outHeight
                && options.outHeight > 1920) {
            inSampleSize = (int) ((float) options.outHeight / (float) 1920);
        }

        // A ratio below 1, or the -1 sizes reported for an unreadable file, fall back to no
        // sampling.
        options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;

        return BitmapFactory.decodeFile(res, options);
    }
}
