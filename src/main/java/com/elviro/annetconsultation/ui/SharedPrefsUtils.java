package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称取得 SharedPreferences 及其编辑器
 */
public class SharedPrefsUtils {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return getPreferences(context, name).edit();
    }
}
