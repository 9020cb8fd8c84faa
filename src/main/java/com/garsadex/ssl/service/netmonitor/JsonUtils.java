package com.garsadex.ssl.service.netmonitor;

import android.text.TextUtils;

import com.garsadex.ssl.service.utils.logger.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON万能帮助类
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    
    /**
     * 从 JSON 获取JSONObject
     * 
     * @param from
     *            JSON 字符串
     * @param key
     *            关键字
     * @return JSONObject
     */
    public static JSONObject getJSONObject(String from, String key) {
        // A null or empty string and a null key return null without parsing; unparseable text or a
        // missing key is logged and also yields null.
        if (TextUtils.isEmpty(from) || null == key) {
            return null;
        }
        
        JSONObject result = null;
        try {
            JSONObject jsonObject = new JSONObject(from);
            result = getJSONObject(jsonObject, key);
        } catch (JSONException e) {
            Log.error(TAG, "Error," , e);
        }
        return result;
    }
    
    /**
     * 从 JSON 获取 String
     * 
     * @param from
     *            JSON 字符串
     * @param key
     *            关键字
     * @param def
     *            失败返回值
     * @return String
     */
    public static String getString(String from, String key, String def) {
        // Every failure path returns def: empty input, null key, unparseable JSON, or a missing
        // key.
        if (TextUtils.isEmpty(from) || null == key) {
            return def;
        }
        
        String result = def;
        try {
            JSONObject jsonObject = new JSONObject(from);
            result = getString(jsonObject, key, def);
        } catch (JSONException e) {
            Log.error(TAG, "Error," , e);
        }
        return result;
    }
    
    /**
     * 从 JSONObject 获取JSONObject
     * 
     * @param from
     *            JSONObject
     * @param key
     *            关键字
     * @return JSONObject
     */
    public static JSONObject getJSONObject(JSONObject from, String key) {
        JSONObject result = null;
        // An empty key is rejected here, while the string overloads only reject a null key, so an
        // empty key reaches this check and gives null.
        if (null != from && !TextUtils.isEmpty(key)) {
            try {
                result = from.getJSONObject(key);
            } catch (JSONException e) {
                Log.error(TAG, "Error," , e);
            }
        }
        return result;
    }
    
    /**
     * 从 JSONObject 获取String
     * 
     * @param from
     *            JSONObject
     * @param key
     *            关键字
     * @param def
     *            失败返回值
     * @return String
     */
    public static String getString(JSONObject from, String key, String def) {
        String result = def;
        if (null != from && !TextUtils.isEmpty(key)) {
            try {
                // Non-string values are converted by getString, so a numeric field comes back as
                // its text rather than def.
                result = from.getString(key);
            } catch (JSONException e) {
                Log.error(TAG, "Error," , e);
            }
        }
        return result;
    }
    
    
}
