package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 个人信息等公共存储：open 选定一个 SharedPreferences 文件，之后读写该文件。
 */
public class PrefsHelper {

    private static final PrefsHelper instance = new PrefsHelper();
    private SharedPreferences preferences;

    public static PrefsHelper getInstance() {
        return instance;
    }

    public void open(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 布尔值按布尔存，其余按字符串存
     */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            putString(key, value == null ? null : value.toString());
        }
    }
}
