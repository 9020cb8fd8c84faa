/*
 * Wraps a private preferences file named "gestureLock" that holds a gesture password, a
 * three-value lock state and the time the app was last left. It also decides whether that absence
 * has passed a timeout. getInstance must be called with a non-null context before any other
 * method, because it fills the static prefs and editor that every method uses. Writes go through
 * one shared editor, so a value put without a commit is saved by the next method that commits.
 */
package com.elviro.annetconsultation.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class GestureLockManager {
    /**
     * A single eagerly created instance is returned by every getInstance call. Its timeout and
     * recording flag are therefore shared app-wide.
     */
    private static GestureLockManager instance = new GestureLockManager();
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    /**
     * The allowed absence is in seconds and is compared in isLeaveTimedOut.
     */
    private int timeoutSeconds = 180;
    /**
     * When false, saveLeaveTime does nothing, so the previously stored leave time remains in
     * force.
     */
    private boolean recordLeaveTime = true;

    public static GestureLockManager getInstance(Context context) {

        if (context == null)
            return null;

        // Only the application context is used, so no Activity is held by the static preferences.
        context = context.getApplicationContext();

        if (prefs == null) {
            prefs = context.getSharedPreferences("gestureLock", Context.MODE_PRIVATE);
        }

        if (editor == null) {
            editor = prefs.edit();
        }

        return instance;
    }

    public Long getLeaveTime() {
        // This returns 0 when no time has been saved, which makes isLeaveTimedOut return true.
        return prefs.getLong("GestureLockLeaveTime", 0);
    }

    public String getPassword() {
        return prefs.getString("GestureLockPassword", "");
    }

    public boolean isGestureLockOn() {
        return getLockState() == 2;
    }

    public boolean isLeaveTimedOut() {
        Long leaveTime = getLeaveTime();
        Long current = System.currentTimeMillis();
        Long span = current - leaveTime;

        // For example, leaving 200000 ms ago gives 200 s. That is at least 180, so the lock is
        // due.
        Long spanSecond = span / 1000;

        return spanSecond >= timeoutSeconds;
    }

    public void clear() {
        // This removes every key in the file, resetting the state to 0 and the password to "".
        editor.clear();
        editor.commit();
    }

    public void saveLeaveTime() {
        if (recordLeaveTime) {
            Long timeMillis = System.currentTimeMillis();
            editor.putLong("GestureLockLeaveTime", timeMillis);
            editor.commit();
        }
    }

    public void setPassword(String password) {
        if (password == null) {
            password = "";
        }
        // The password is only put on the shared editor here. It reaches storage when a later
        // call, such as setLockState or saveLeaveTime, commits.
        editor.putString("GestureLockPassword", password);
    }

    /**
     * 设置手势锁屏状态
     *
     * @param lockState 状态，0：没有手势密码，仅登录密码；1：手势密码关闭；2：手势密码开启
     */
    public void setLockState(int lockState) {
        // Values other than 0, 1 and 2 are ignored, so the stored state stays within that range.
        if (lockState == 0 || lockState == 1 || lockState == 2) {
            editor.putInt("UseGestureLockState", lockState);
            editor.commit();
        }
    }

    /**
     * 获取手势锁屏状态
     *
     * @return 状态，0：没有手势密码，仅登录密码；1：手势密码关闭；2：手势密码开启
     */
    public int getLockState() {
        return prefs.getInt("UseGestureLockState", 0);
    }

    public void setRecordLeaveTime(boolean value) {
        this.recordLeaveTime = value;
    }
}
