/*
 * Keeps one process-wide cache of device identifiers, reconciled between a private and a shared
 * IDeviceIdStorage. init stores the context and both storages, then sync locks and loads both,
 * resolves every IdType through syncOneKey, caches each result, and saves and releases the
 * storages. After that the manager listens to both storages and re-runs sync whenever either one
 * reports a change. getId only reads the cache, so it returns null until init has run, and all
 * public methods lock the single instance, so a lookup waits while a re-sync is running.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.IDeviceIdStorage.ContentChangedListener;
import com.garsadex.ssl.common.IDeviceIdStorage.IdType;

import java.util.HashMap;
import java.util.Map;

public class DeviceIdStorageManager implements ContentChangedListener {
    private final static String TAG = "DeviceIdStorageManager";

    private Context mContext;

    private IDeviceIdStorage mPrivateStorage;
    private IDeviceIdStorage mSharedStorage;

    /**
     * Filled by sync with one entry per IdType; a value may be null when no source had that id.
     */
    private final Map<IdType, String> mCachedIds = new HashMap<IdType, String>();

    private String getAndroidId() {
        return Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID);
    }

    public static DeviceIdStorageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Storages are released in the reverse order of locking, and the finally block releases both
     * even if loading or resolving a key throws.
     */
    private void sync() {
        try {
            mPrivateStorage.lockAndLoad();
            mSharedStorage.lockAndLoad();

            for (IdType type : IdType.values()) {
                String id = syncOneKey(type);
                mCachedIds.put(type, id);
            }
        } finally {
            mSharedStorage.saveAndRelease();
            mPrivateStorage.saveAndRelease();
        }
    }

    /**
     * 这里对于可能返回 null 的，直接返回 null（而不是空串）
     *
     * @param type type
     * @return id (type), 可能为null
     */
    private String syncOneKey(IdType type) {
        // Precedence: a private id wins and is copied to shared; otherwise a shared id is copied
        // back to private; only when both are empty is the system ANDROID_ID read and written to
        // both. A type other than ANDROID_ID with nothing stored throws.
        String id = mPrivateStorage.getId(type);
        if (!TextUtils.isEmpty(id)) {
            mSharedStorage.putId(type, id);
            return id;
        }

        id = mSharedStorage.getId(type);
        if (!TextUtils.isEmpty(id)) {
            mPrivateStorage.putId(type, id);
            return id;
        }

        switch (type) {
            case ANDROID_ID:
                id = getAndroidId();
                if (!TextUtils.isEmpty(id)) {
                    mSharedStorage.putId(type, id);
                    mPrivateStorage.putId(type, id);
                    return id;
                }
                break;
            default:
                throw new IllegalArgumentException("Unhandled type: " + type);
        }
        return null;
    }

    public synchronized String getId(IdType type) {
        return mCachedIds.get(type);
    }

    public synchronized void init(Context context, IDeviceIdStorage privateStorage,
            IDeviceIdStorage sharedStorage) {
        // A second call after a successful init returns here and is ignored, even when different
        // storages are passed.
        if (mContext != null) {
            return;
        }

        if (context == null || privateStorage == null || sharedStorage == null) {
            throw new IllegalArgumentException(
                    "context, privateStorage and sharedStorage cannot be null");
        }

        mContext = context;

        mPrivateStorage = privateStorage;
        mSharedStorage = sharedStorage;

        // Runs before the listeners are registered, so the first load happens with no change
        // callbacks attached.
        sync();

        mPrivateStorage.registerContentChangedListener(this);
        mSharedStorage.registerContentChangedListener(this);
    }

    public synchronized boolean isInited() {
        return mContext != null;
    }

    @Override
    public synchronized void onContentChanged(IDeviceIdStorage storage) {
        if (!isInited()) {
            return;
        }

        Log.info(TAG, "onContentChanged, re-sync");
        sync();
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, and JVM
     * class initialization runs that creation once.
     */
    private static class InstanceHolder {
        static final DeviceIdStorageManager INSTANCE = new DeviceIdStorageManager();
    }

    private DeviceIdStorageManager() {
    }
}
