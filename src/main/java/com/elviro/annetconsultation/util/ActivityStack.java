/*
 * Tracks activities in one process-wide map keyed by each activity's simple class name, so at most
 * one instance per simple name is held and a later add of the same class replaces the earlier
 * entry. Callers add an activity and later remove it again. The two finish methods call finish()
 * on the held activities but leave their map entries in place until removeActivity or
 * removeActivityByName drops them.
 */
package com.elviro.annetconsultation.util;

import android.app.Activity;

import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.av.activity.AvActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用 自定义的Activity 管理类
 *
 * <p>使用
 *
 * <p>1.调用ActivityStack的addActivity, 传入 this
 *
 * <p>2.调用ActivityStack的removeActivity, 传入 this
 *
 * <p>3.当需要关闭所有的Activity时, 请调用 finishAllActivities()方法
 *
 * <p>当需要关闭某个页面时，请调用 removeActivity()方法
 */
public class ActivityStack {

    private static ActivityStack instance;

    /**
     * Creates the single instance on the first call; every later caller shares it and its map.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    private Map<String, Activity> activities = new HashMap<>();

    /** 新增Activity */
    public void addActivity(Activity act) {
        if (act != null) {
            String name = act.getClass().getSimpleName();
            Logger.logText("addActivity ---- " + name);
            putActivity(name, act);
        }
    }

    /**
     * Returns the live map itself, so a caller's changes alter the tracked set.
     */
    public Map<String, Activity> getActivities() {
        return activities;
    }

    /** 关闭全部Activity，保留MainActivity和AvActivity */
    public void finishActivitiesExceptKept() {
        // Finishes each tracked activity that is not already finishing, except MainActivity and
        // AvActivity; instanceof means their subclasses are kept too.
        if (!activities.isEmpty()) {
            for (Map.Entry<String, Activity> entry : activities.entrySet()) {
                Activity act = entry.getValue();
                if (act != null && !act.isFinishing()) {
                    if (act instanceof MainActivity) {
                        Logger.logText("MainActivity 不移除");
                        continue;
                    }
                    if (act instanceof AvActivity) {
                        Logger.logText("AvActivity 不移除");
                        continue;
                    }
                    act.finish();
                }
            }
        }
    }

    /** 移除 Activity */
    public void removeActivity(Activity act) {
        if (act != null) {
            String name = act.getClass().getSimpleName();
            // Identity check: when a newer instance of the same class has taken the slot, removing
            // the older instance leaves the newer entry alone.
            if (activities.get(name) == act) {
                removeActivityByName(name);
            }
        }
    }

    private void putActivity(String name, Activity act) {
        activities.put(name, act);
    }

    public void removeActivityByName(String name) {
        Activity act = activities.get(name);
        if (act != null) {
            Logger.logText("delActivity ---- " + name);
            // Both branches drop the entry; only a live activity is finished first.
            if (act.isFinishing()) {
                activities.remove(name);
            } else {
                act.finish();
                activities.remove(name);
            }
        }
    }

    /** 关闭全部Activity */
    public void finishAllActivities() {
        if (!activities.isEmpty()) {
            for (Map.Entry<String, Activity> entry : activities.entrySet()) {
                Activity act = entry.getValue();
                // Entries are not removed here; they stay until each activity is passed to
                // removeActivity.
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
        }
    }
}
