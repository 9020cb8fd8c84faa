/*
 * Tracks whether any of the app's activities is visible by counting activity starts and stops
 * reported through Android's lifecycle callbacks. The static register hooks the one shared
 * instance into the Application, while the instance register only sets a listener. When the count
 * goes from zero to one, it marks the app as foreground, logs, posts an "OnForeground" ValueCarton
 * on the default EventBus and calls the listener. When the count returns to zero, it does the same
 * with "OnBackground".
 */
package com.elviro.annetconsultation.tencent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elviro.annetconsultation.engine.event.ValueCarton;
import com.elviro.annetconsultation.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static ForegroundMonitor instance = new ForegroundMonitor();

    /**
     * Counts activities that have started and not yet stopped. Example: A starts (1, foreground
     * event), B starts (2, nothing), A stops (1, nothing), B stops (0, background event).
     */
    private int startedCount = 0;
    private boolean foreground = false;
    private ForegroundListener listener;

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }


    private ForegroundMonitor() {
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    /**
     * The callbacks are registered once by register(Application); this only sets the listener told
     * of every move to the foreground or background.
     */
    public void register(Application application, ForegroundListener listener) {
        this.listener = listener;
    }

    public void unregister(Application application) {
        listener = null;
    }

    /**
     * For a listener set after activities have started.
     */
    public void setActivityCount(int count) {
        // Overwrites the count without firing any event, so later transitions are measured from
        // this value: with the count set to 1, the next stop reaches 0 and reports background.
        startedCount = count;
    }

    public static ForegroundMonitor getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        if (activity != null) {
            String kls = activity.getClass().getSimpleName();
        }

        if (startedCount == 1) {
            foreground = true;

            Logger.logText("程序待在前台");
            EventBus.getDefault().post(new ValueCarton("OnForeground"));
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity1) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        if (startedCount == 0) {
            foreground = false;

            Logger.logText("程序前往后台");
            EventBus.getDefault().post(new ValueCarton("OnBackground"));
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isInForeground() {
        return foreground;
    }
}
