package com.elviro.annetconsultation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 厂商定制系统（悬浮窗权限需在系统设置中单独开启）的判断与跳转
 */
public class RomUtils {

    private static final String[] SPECIAL_ROMS = {"xiaomi", "huawei", "honor", "meizu", "oppo", "vivo", "qiku", "360"};

    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String rom : SPECIAL_ROMS) {
            if (manufacturer.contains(rom)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开本应用的系统设置页以开启悬浮窗权限
     */
    public static void applyPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
