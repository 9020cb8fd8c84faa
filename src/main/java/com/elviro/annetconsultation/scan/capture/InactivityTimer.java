/*
 * Finishes the activity after five minutes (5*60*1000 = 300000 ms) without a call to onActivity.
 * Each call restarts the countdown, onPause and shutdown cancel it, and onResume starts a full new
 * one.
 */
package com.elviro.annetconsultation.scan.capture;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面闲置 5 分钟后自动关闭。
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Kept in a field so that removeCallbacks receives the same Runnable instance that was
        // posted.
        this.finishTask = activity::finish;
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void onPause() {
        handler.removeCallbacks(finishTask);
    }

    public void onResume() {
        onActivity();
    }

    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }
}
