/*
 * Saves bitmaps as PNG files in a cache directory chosen once when the class loads. That is the
 * external cache when external storage is mounted, and otherwise the app's internal files
 * directory.
 */
package com.elviro.annetconsultation.tencent.media;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /**
     * 数据缓存目录：外部存储可用时使用外部缓存目录，否则使用应用内部文件目录
     */
    private static File cacheDir =
            !isExternalStorageMounted() ? CCPApplication.getInstance().getFilesDir()
                    : CCPApplication.getInstance().getExternalCacheDir();

    public static String saveBitmap(Bitmap bitmap, String bitName) {
        File file = new File(cacheDir, bitName);
        boolean created = false;
        try {
            // createNewFile returns false when the name already exists; in that case nothing is
            // written and the existing file's path is returned.
            if (file.createNewFile()) {
                created = true;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 does not change the output.
                bitmap.compress(
                        Bitmap.CompressFormat.PNG, 0, out); // 将Bitmap压缩成PNG编码
                byte[] buffer = out.toByteArray();
                FileOutputStream outStream = new FileOutputStream(file);
                try {
                    outStream.write(buffer);
                    outStream.flush();
                } finally {
                    outStream.close();
                }
            }
        } catch (IOException e) {
            Logger.logException(e);
            e.printStackTrace();
            // Only a file created by this call is deleted, so a file that existed before is left
            // untouched.
            if (created) {
                file.delete();
            }
        }
        // Returns null when no file remains, for example after a failed write deleted it.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 判断SDCard是否可用
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        Log.e("FileUtil", "ExternalStorage not mounted");
        return false;
    }
}
