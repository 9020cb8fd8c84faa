package com.elviro.annetconsultation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 6.0以下需单独申请悬浮窗权限的机型
 */
public class RomUtils {

    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return manufacturer.contains("xiaomi") || manufacturer.contains("meizu")
                || manufacturer.contains("huawei") || manufacturer.contains("qiku") || manufacturer.contains("360");
    }

    /**
     * 打开应用详情页，由用户开启悬浮窗权限
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
