/*
 * Static file and path helpers built on java.io and the external storage state. They check mounts,
 * create directories, split names and extensions, write bytes, logs and bitmaps, and delete trees
 * recursively. A small text record "total@progress@state" tracks download progress: saveProgress
 * writes it, readProgress parses it back into three ints, and updateProgress reads, adjusts and
 * rewrites it. convertIcomFile hands a source file to the native DcmtkJni converter and writes the
 * output into the image temp directory.
 */
package com.elviro.annetconsultation.ui;

import android.graphics.Bitmap;
import android.os.Environment;

import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /*-----检查外部存储是否可用-----*/
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保证文件夹存在。
     *
     * @param parentFolderPath 父文件夹路径
     * @param folderName       文件夹名称
     * @return 文件夹路径
     */
    public static String ensureDirectory(String parentFolderPath, String folderName) {
        // The return value of mkdirs is ignored, so the path is returned even if the folder could
        // not be created.
        File folder = new File(parentFolderPath + File.separator + folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.toString();
    }

    /**
     * 保证文件所在的文件夹存在。
     *
     * @param filePath 文件路径
     */
    public static void prepareFile(String filePath) {
        // A bare file name has no parent, so nothing is created for it.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * 获取指定路径对应的文件或文件夹的文件名。如，"/folder_a/folder_b/a.txt"，返回"a.txt"。
     *
     * @param fileOrFolderPath 文件或文件夹路径
     * @return 文件名
     */
    public static String getFileName(String fileOrFolderPath) {
        // String.split drops trailing empty strings. For example, "/a/b/" gives "b", and "/" gives
        // an empty array, which returns "".
        String[] splits = fileOrFolderPath.split("\\/");
        if (splits.length != 0) {
            return splits[splits.length - 1];
        } else {
            return "";
        }
    }

    /**
     * 获取文件扩展名。
     *
     * @param filePath 文件路径
     * @return 文件扩展名，包含"."。
     */
    public static String getFileExtension(String filePath) {
        try {
            // The extension is everything after the last dot, with a dot put back in front. For
            // example, "x/a.tar.gz" gives ".gz".
            return "." + filePath.substring(filePath.lastIndexOf(".") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断文件是否存在。
     *
     * @param filePath 文件路径
     */
    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    public static File writeDebugLog(String info) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Writing needs mounted external storage. Otherwise null is returned and nothing
                // is written.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AnnetConsultation/tem/";
                File dir = new File(path);
                if (!dir.exists()) {
                    String res = dir.mkdirs() ? "目录不存在，创建成功" : "目录不存在，创建失败";
                    Logger.logClassMessage(Logger.class, res);
                }
                long timestamp = System.currentTimeMillis();
                // Each call creates a new file named after the current millisecond, so calls do
                // not share one log.
                File file = new File(new File(path), "Android" + timestamp + ".txt");
                try (FileOutputStream fos = new FileOutputStream(file, true)) {
                    fos.write(info.getBytes());
                    fos.flush();
                    fos.close();
                }
                return file;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(Logger.class, e);
        }
        return null;
    }

    /**
     * 写文件(字节数组)
     *
     * @param path    //文件路径
     * @param fileStr //文件名
     * @param b       //字节文件
     * @return true 成功 | false 失败
     */
    public static boolean writeBytesToFile(String path, String fileStr, byte[] b) {
        // The stream opens path + fileStr with no separator added, while the creation step uses
        // File(path, fileStr). Both name the same file only when path ends with a separator.
        String file = path + fileStr;
        if (FileUtils.isExternalStorageMounted()) {
            try {
                File Pfile = new File(path, fileStr);
                if (!Pfile.exists()) {
                    if (!Pfile.getParentFile().exists())
                        Pfile.getParentFile().mkdirs();
                    Pfile.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(b);
                    fos.close();
                }
                return true;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                return false;
            }
        } else {
            // When storage is not mounted, the user sees the media_ejected toast and nothing is
            // written.
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return false;
        }
    }

    /**
     * 删除文件与文件夹
     *
     * @param fileUrl 文件路径
     * @return true:成功 ,false：失败
     */
    public static boolean deleteRecursively(String fileUrl) {
        File file;
        try {
            file = new File(fileUrl);
            // A path that does not exist is not a directory, so it takes this branch. The method
            // still returns true.
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] filelist = file.list();
                // If the folder cannot be listed, list() returns null. The resulting exception is
                // logged and false is returned.
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(fileUrl + "" + File.separator + "" + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deleteRecursively(fileUrl + File.separator + filelist[i]);
                    }
                }
                file.delete();
            }
            // Results of the individual delete calls are not checked, so true only means no
            // exception was thrown.
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }

    /**
     * 存储下载进度
     *
     * @param filePath 文件缓存路径,路径+文件名+.temp
     * @param total    传输总字节数
     * @param progress 已经传输的字节数
     */
    public static void saveProgress(String filePath, int total, int progress) {
        if (StringUtils.isEmpty(filePath)) {
            Logger.logInfo("文件路径不能为空！");
            return;
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            int state = 0;
            // The state is 1 only when the counts are equal. For example, 10 of 10 is written as
            // "10@10@1" and 4 of 10 as "10@4@0".
            if (progress == total) {
                state = 1;
            }
            String content = total + "@" + progress + "@" + state;
            // The stream is not opened for append, so each save replaces the whole record.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                stream.write(content.getBytes());
                stream.close();
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * 读取下载进度
     *
     * @param filePath 文件路径,路径+文件名+.text
     * @return int[]中，下标0：传输总数；下标1：已传输数；下标2：已完成标识。
     */
    public static int[] readProgress(String filePath) {
        if (filePath.isEmpty()) return null;
        int[] res = null;
        File progressFile = new File(filePath);
        if (!progressFile.exists()) return null;
        try {
            FileInputStream fis = new FileInputStream(progressFile);
            // The whole file is read in one call, sized by available(). This expects the short
            // record that saveProgress writes.
            byte[] b = new byte[fis.available()];
            fis.read(b);
            fis.close();
            String retStr = new String(b);
            int strLength = retStr.length();
            int[] values = new int[3];
            values[0] = values[1] = values[2] = 0;
            String totalTmp = "";
            int arrayLocalize = 0;
            // Digits build up until an '@' ends a field, and the last character closes the final
            // field. For example, "10@4@0" gives {10, 4, 0}.
            for (int i = 0; i < strLength; i++) {
                char currChar = retStr.charAt(i);
                if (currChar == '@') {
                    values[arrayLocalize] = Integer.valueOf(totalTmp);
                    totalTmp = "";
                    arrayLocalize++;
                } else if (i == strLength - 1) {
                    values[arrayLocalize] = Integer.valueOf(totalTmp + currChar);
                    totalTmp = "";
                } else {
                    totalTmp = totalTmp + currChar;
                }
            }
            // An empty file gives {0, 0, 0}. Non-numeric text or more than three fields throw, and
            // null is returned.
            res = values;
        } catch (Exception ex) {
        }
        return res;
    }

    /**
     * 更新下载进度
     *
     * @param filePath 文件路径,路径+文件名+.text
     * @param add      true:进度+1；false：进度-1。
     */
    public static void updateProgress(String filePath, boolean add) {
        int[] res = readProgress(filePath);
        if (res == null || res.length < 3) {
            return;
        }
        if (add) {
            res[1]++;
        } else {
            res[1]--;
        }
        // The adjusted count is clamped to the range 0..total. For example, total 5 with progress
        // 5 and add stays at 5, while 0 with subtract stays at 0.
        if (res[1] > res[0]) {
            res[1] = res[0];
        } else if (res[1] < 0) {
            res[1] = 0;
        }
        // saveProgress recomputes the completion flag, so reaching total marks the record done.
        saveProgress(filePath, res[0], res[1]);
    }

    /**
     * 转换icom文件
     *
     * @param icomPath 源icom文件地址
     * @param destPath 目的文件地址
     * @return 成功则返回路径，失败则返回""
     */
    public static String convertIcomFile(String icomPath, String destPath) {
        // destPath is a file name resolved inside the image temp directory, not a full path.
        File jpegImg = new File(StoragePaths.getImageTempDir(), destPath);
        boolean success = new DcmtkJni().TransformIcom(icomPath, jpegImg.getPath());
        return success ? jpegImg.getPath() : "";
    }

    public static String buildDirectoryPath(String patientId, String inspectionNo, String imageNo) {
        // The result is laid out as imageCacheDir/patientId/inspectionNo/imageNo, and any missing
        // levels are created.
        File folder = new File(StoragePaths.getImageCacheDir().toString() + File.separator + patientId + File.separator + inspectionNo + File.separator + imageNo + File.separator);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.toString();
    }

    /**
     * 保存图片到本地
     *
     * @param bitmap bitmap
     * @param path   图片路径
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) return;

        if (StringUtils.isEmpty(path)) return;

        File file = new File(path);
        // An existing file is deleted first. The outcome is only logged, and the write below
        // proceeds either way.
        if (file.exists()) {
            String msg = file.delete() ? "saveBitmap：成功删除已存在照片" : "saveBitmap：删除已存在照片失败";
            Logger.logClassMessage(FileUtils.class, msg);
        }

        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 90 does not reduce the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
