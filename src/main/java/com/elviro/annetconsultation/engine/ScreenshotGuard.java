/*
 * Handles screenshots in two ways: it warns when one is taken, and it sets or clears the window
 * flag that blocks them. registerScreenshotObserver adds a content observer on the device's image
 * store. For each change to an image, the observer queries that image's file path and time added.
 * It checks the name and a ten-second window, and shows a privacy warning if the app is in the
 * foreground. applyScreenshotFlag reads the app name, the stored hospital's configuration and a
 * saved preference to decide the flag for one activity.
 */
package com.elviro.annetconsultation.engine;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.textdialog.TextDialogActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.ui.SharedPrefsUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.tencent.ForegroundMonitor;

/**
 * 截屏管控类
 */
public class ScreenshotGuard {

    /**
     * Change URIs are recognised as images by starting with this string.
     */
    private static final String imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Of these columns, only the file path and the time added are read below.
     */
    private static final String[] projection = new String[]{
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    private static boolean isScreenshotName(String path) {
        // Only "screenshot" is matched ignoring case, so both Screenshot_ and SCREENSHOT match;
        // the two Chinese words are matched as written. A null path throws here and is caught in
        // onChange.
        return path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    /**
     * 注册截屏监听
     *
     * @param resolver
     */
    public static void registerScreenshotObserver(ContentResolver resolver) {
        // With a null Handler, onChange runs on the thread that delivers the notification rather
        // than the main thread, so the query below runs off the UI thread.
        ContentObserver contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                //查询媒体数据库以获取信息
                if (uri.toString().startsWith(imageUri)) { //emulator: content://media/external/images/media/19
                    Cursor cursor = null;
                    try {
                        // The DESC order on time added puts the newest row first when the URI
                        // covers several images.
                        cursor = resolver.query(uri, projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            String path = cursor.getString(dataColumnIndex);

                            int dateAddedColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);

                            // DATE_ADDED is in seconds, so the clock is divided by 1000 to compare
                            // like with like.
                            long currentTime = System.currentTimeMillis() / 1000;
                            Logger.logText("path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime);

                            //只检查时间在10s范围内
                            if (isScreenshotName(path)
                                    && isRecentTime(currentTime, dateAdded) && ForegroundMonitor.getInstance().isInForeground()) {
                                //截屏提示弹窗
                                String title = "申明";
                                String content = "您使用了截屏功能。患者信息属隐私范围，使用者有责任保护好信息，绝不泄露，严禁转载。凡违规者，医院有权按奖惩条例予以处理。情节严重者按党纪党规、法律法规严肃处理。";
                                // The dialog is started from the application context, because the
                                // observer holds no activity.
                                TextDialogActivity.start(CCPApplication.getInstance(), title, content);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the query or the reads is only logged; finally still
                        // closes the cursor.
                        Logger.logException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                super.onChange(selfChange, uri);
            }
        };
        // notifyForDescendants is true, so changes to single image URIs under the collection are
        // delivered. Each call registers another observer, so two calls mean two dialogs per
        // screenshot.
        resolver.registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    private static boolean isRecentTime(long currentTime, long dateAdded) {
        // Counts as recent within ten seconds either way: with currentTime 1000, a dateAdded of
        // 992 passes (8) and one of 985 fails (15).
        return Math.abs(currentTime - dateAdded) <= 10;
    }

    /**
     * 防截屏标志设置
     *
     * @param activity 当前的 activity
     * @param banFlag  动态设置弹窗的禁用标志为 true 时，禁止截屏
     */
    public static void applyScreenshotFlag(Activity activity, boolean banFlag) {
        // For this one app name, the window is always made secure, before any hospital setting is
        // read.
        if ("全景汇诊".equals(CCPApplication.getAppName())) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        NewHospitalBean newHospitalBean = DbManager.getInstance().getFileStore().getHospital();
        // With no hospital, or no configuration, the flag is left as the window already has it.
        if (newHospitalBean == null) {
            Logger.logText("当前医院对象为空，不做禁止截屏处理！");
            return;
        }
        if (newHospitalBean.getOrganizationConfig() == null) {
            Logger.logText("当前医院配置信息为空，不做禁止截屏处理！");
            return;
        }
        //判断水印标识，为1时不禁止截屏
        if ("1".equals(newHospitalBean.getOrganizationConfig().getIsWatermark())) {
            // A watermark value of exactly "1" allows screenshots whatever banFlag says.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // Otherwise screenshots are blocked only when both the saved prohibit_capture
            // preference and banFlag are true; the preference counts as true if it was never
            // saved. For example, with no saved value, banFlag true sets the flag and banFlag
            // false clears it.
            if (SharedPrefsUtils.getPreferences(CCPApplication.getInstance(), "screen_capture").getBoolean("prohibit_capture", true) && banFlag) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }
}
