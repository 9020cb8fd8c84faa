package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识（ANDROID_ID）；登录校验设备时带 "android_" 前缀
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPrefixedDeviceId(Context context) {
        return "android_" + getDeviceId(context);
    }
}
