/*
 * Static helpers: the foreground check is passed on to ForegroundChecker, and md5 hashes the
 * text's UTF-8 bytes.
 */
package com.elviro.annetconsultation.ui;

import android.content.Context;

import com.elviro.annetconsultation.util.ForegroundChecker;
import com.elviro.annetconsultation.util.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * 应用是否在前台；字符串的小写 MD5（用作文件名）
 */
public class AppUtils {

    public static boolean isAppInForeground(Context context) {
        return ForegroundChecker.isAppInForeground(context);
    }

    public static String md5(String text) {
        // A fixed UTF-8 encoding keeps the hash independent of the default charset; text must not
        // be null.
        return StringUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
