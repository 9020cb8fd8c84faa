/*
 * Keeps device identifiers in an encrypted JSON map file inside a shared directory on external
 * storage, and serialises access between processes with an exclusive lock on a separate lock file.
 * A caller gets an instance from create, which returns null when storage is not mounted or the
 * directory cannot be made. The caller then calls lockAndLoad to take the lock and load the map
 * into memory, reads and changes ids with getId and putId, and calls saveAndRelease to encrypt and
 * write the map back before dropping the lock. A file observer on the directory tells a registered
 * listener when the map file is removed or moved.
 */
package com.garsadex.ssl.common;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.utils.Common;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedDeviceIdStorage implements IDeviceIdStorage {

    private static final String GARSADEX_SHARED_DIR = ".garsadex";
    private static final String MAP_FILE_NAME = "1958DD0946ABCD8ACB5E24D929F26CAB.db";
    private static final String LOCK_FILE_NAME = ".lock";
    private static final String CRYPTO_KEY = "8274/&(L:>KJHR%$ ><>N&^RVHJG^&INH&*NK<";

    private static final String TAG = "SharedDeviceIdStorage";

    private final File mLockFile;
    private final File mMapFile;
    /**
     * Held through the channel of mLockOutputStream; both are set together while locked and
     * cleared together by saveAndRelease.
     */
    private FileLock mLock;
    private FileOutputStream mLockOutputStream;
    /**
     * Null until lockAndLoad runs, so getId and putId throw NullPointerException if called before
     * it.
     */
    private JSONObject mCachedMap;

    private FileObserver mFileObserver;
    private ContentChangedListener mListener;

    private SharedDeviceIdStorage(File mapFile, File lockFile) {
        mMapFile = mapFile;
        mLockFile = lockFile;
    }

    private static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message + "");
        }
        return obj;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
                // ignored
            }
        }
    }

    /**
     * create sharedDeviceIdStorage instance
     */
    public static SharedDeviceIdStorage create(Context context) {
        // Only the directory is created here; the map and lock files get their paths but are not
        // created until they are first written or locked.
        File dir = createSharedDir();
        return dir == null ? null : new SharedDeviceIdStorage(new File(dir, MAP_FILE_NAME),
                new File(dir, LOCK_FILE_NAME));
    }

    private static File createSharedDir() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Log.error(TAG, "sdcard not mounted");
            return null;
        }

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, GARSADEX_SHARED_DIR);
        // A plain file with the directory's name would make mkdir fail, so it is deleted first.
        if (dir.isFile()) {
            dir.delete();
        }

        // mkdir returns false when the directory already exists, so isDirectory separates that
        // case from a real failure.
        if (!dir.mkdir() && !dir.isDirectory()) {
            Log.error(TAG, "create shared directory failed");
            return null;
        }
        return dir;
    }

    /**
     * Only ANDROID_ID has a JSON key; any other IdType throws IllegalArgumentException, so a new
     * id type needs its own case here.
     */
    private static String getKey(IdType type) {
        switch (type) {
            case ANDROID_ID:
                return "android_id";
            default:
                throw new IllegalArgumentException("Unhandled id type: " + type);
        }
    }

    /**
     * A missing or unreadable file, empty content and invalid JSON all give an empty map instead
     * of an error, so the next save writes fresh content over the old file.
     */
    private JSONObject loadMap() {
        String content = readFileContent(mMapFile);
        Log.debug(TAG, "content=" + content);

        if (TextUtils.isEmpty(content)) {
            return new JSONObject();
        }

        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            Log.error(TAG, "create json failed", e);
        }
        return new JSONObject();
    }

    private static String readFileContent(File file) {
        FileInputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new ByteArrayOutputStream(2048);
            byte[] buf = new byte[4096];
            for (int len = 0; (len = is.read(buf)) > 0;) {
                os.write(buf, 0, len);
            }
            // The whole file is buffered first because Common.decrypt takes the complete byte
            // array together with CRYPTO_KEY.
            return Common.decrypt(os.toByteArray(), CRYPTO_KEY);
        } catch (IOException e) {
            Log.error(TAG, "readFileContent failed: " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(os);
            closeQuietly(is);
        }
        return null;
    }

    private static void saveFileContent(File file, String content) {
        FileOutputStream os = null;
        try {
            // Opening the stream truncates the existing file, so the old content is gone even if
            // the write that follows fails.
            os = new FileOutputStream(file);
            os.write(Common.encrypt(content, CRYPTO_KEY));
            // Forces the bytes to the storage device before the stream is closed.
            os.getFD().sync();
        } catch (IOException e) {
            Log.error(TAG, "saveFileContent failed: " + file.getAbsolutePath(), e);
        } finally {
            closeQuietly(os);
        }
    }

    @Override
    public String getId(IdType type) {
        checkNotNull(mCachedMap, "MUST call lockAndLoad first");
        String key = getKey(type);
        // Gives null, not an empty string, when the key is absent.
        return mCachedMap.optString(key, null);
    }

    @Override
    public void lockAndLoad() {
        // A second call while the lock is held returns without reloading, so changes already made
        // through putId are kept.
        if (mLock != null) {
            Log.warn(TAG, "locked before, reentrant");
            return;
        }

        try {
            mLockOutputStream = new FileOutputStream(mLockFile);
            // lock() blocks until no other process holds a lock on this file. If it fails, the
            // stream is closed and the map is still loaded.
            mLock = mLockOutputStream.getChannel().lock();
        } catch (IOException e) {
            Log.error(TAG, "lock failed", e);
            closeQuietly(mLockOutputStream);
            mLockOutputStream = null;
        }
        mCachedMap = loadMap();
    }

    @Override
    public void putId(IdType type, String id) {
        checkNotNull(mCachedMap, "MUST call lockAndLoad first");
        String key = getKey(type);
        try {
            // With org.json, putting a null id removes the key from the map.
            mCachedMap.put(key, id);
        } catch (Exception e) {
            Log.error(TAG, "put value to json failed", e);
        }
    }

    @Override
    public void registerContentChangedListener(ContentChangedListener listener) {
        // Only one observer and one listener are kept; registering again replaces both.
        if (mFileObserver != null) {
            mFileObserver.stopWatching();
        }
        mListener = listener;
        // Watches the parent directory, because DELETE and MOVED_FROM events for entries inside it
        // carry the entry's name as path, while DELETE_SELF and MOVE_SELF fire for the directory
        // itself.
        mFileObserver = new FileObserver(mMapFile.getParent(), FileObserver.MOVED_FROM |
                FileObserver.DELETE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF) {
            @Override
            public void onEvent(int event, @Nullable String path) {
                Log.info(TAG, "event=0x" + Integer.toHexString(event) + ", path=" + path);
                if ((event & (MOVED_FROM | DELETE | DELETE_SELF | MOVE_SELF)) == 0) {
                    return;
                }

                // removal of other files in the shared directory is ignored
                if ((event & (DELETE | MOVED_FROM)) != 0 && !MAP_FILE_NAME.equals(path)) {
                    return;
                }

                // The directory is recreated before the listener is told, so the listener can
                // write the map again; if that fails, the listener is not called.
                if (createSharedDir() == null) {
                    Log.error(TAG, "map file deleted but create shared dir failed");
                    return;
                }

                // Watching pauses while the listener runs and then restarts, which also sets a new
                // watch after the directory itself was deleted and recreated.
                stopWatching();
                if (mListener != null) {
                    mListener.onContentChanged(SharedDeviceIdStorage.this);
                }
                startWatching();
            }
        };
        mFileObserver.startWatching();
    }

    @Override
    public void saveAndRelease() {
        // The map is written before the lock is released, so another process that takes the lock
        // next reads the saved content.
        if (mCachedMap != null) {
            saveFileContent(mMapFile, mCachedMap.toString());
        }
        if (mLock != null) {
            try {
                mLock.release();
            } catch (IOException e) {
                Log.error(TAG, "release lock failed", e);
            } finally {
                closeQuietly(mLockOutputStream);
            }
        }
        // Cleared even when release fails, so a later lockAndLoad opens a new stream and lock.
        mLock = null;
        mLockOutputStream = null;
    }
}
