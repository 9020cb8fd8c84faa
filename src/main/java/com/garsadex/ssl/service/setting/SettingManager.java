/*
 * Holds two independent key maps behind one singleton: global values, and the current session's
 * values. Both go through put. A key set in one map is invisible to the other's getter.
 */
package com.garsadex.ssl.service.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide settings: global values (address, language, line) and the session's values
 * (twfid.*). A null value removes the key.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();

    private final Map<String, Object> mGlobalValues = new ConcurrentHashMap<>();
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * ConcurrentHashMap rejects null values, so a null value removes the key instead. A later get
     * then returns null, exactly as for a key never set.
     */
    private static void put(Map<String, Object> map, String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public void setGlobalValue(String key, Object value) {
        put(mGlobalValues, key, value);
    }

    public Object getGlobalValue(String key) {
        return mGlobalValues.get(key);
    }

    public void set(String key, Object value) {
        put(mValues, key, value);
    }

    public Object get(String key) {
        return mValues.get(key);
    }
}
