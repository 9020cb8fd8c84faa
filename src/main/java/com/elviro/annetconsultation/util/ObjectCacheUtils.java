/*
 * Stores, reads and deletes Java-serialized objects as files named fileName plus .dat in the
 * application's cache directory; errors are logged rather than thrown.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.CCPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCacheUtils {
    /**
     * The object must be Serializable, or writeObject fails and the failure is only logged; an
     * existing file of the same name is overwritten.
     */
    public static void saveObject(Object object, String fileName) {
        final File cacheFile = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
            oos.writeObject(object);
            oos.close();
            Logger.logText(object.getClass().getSimpleName() + "序列化成功----" + fileName);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns null both when the file is missing or unreadable and when null was stored, so
     * callers cannot tell these apart; the caller casts the result.
     */
    public static Object loadObject(String fileName) {
        Object obj = null;
        final File cacheFile = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cacheFile));
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return obj;
    }

    /**
     * Logs whether the file was deleted, could not be deleted, or did not exist; the outcome is
     * not returned.
     */
    public static void deleteObject(String fileName) {
        final File cacheFile = new File(CCPApplication.getInstance().getCacheDir(), fileName + ".dat");
        if (cacheFile.exists()) {
            if (cacheFile.delete()) {
                Logger.logText(fileName + "----删除成功");
            } else {
                Logger.logText(fileName + "----删除失败");
            }
        } else {
            Logger.logText(fileName + "----文件不存在");
        }
    }
}
