package com.garsadex.ssl.common;

/**
 * A store of device ids; lockAndLoad must come before getId/putId, saveAndRelease after.
 */
public interface IDeviceIdStorage {

    enum IdType {
        ANDROID_ID
    }

    interface ContentChangedListener {
        void onContentChanged(IDeviceIdStorage storage);
    }

    void lockAndLoad();

    void saveAndRelease();

    String getId(IdType type);

    void putId(IdType type, String id);

    void registerContentChangedListener(ContentChangedListener listener);
}
