/*
 * Answers three device-state questions for a Context: whether this app is in front, whether a home
 * launcher is in front, and whether the keyguard restricts input. The app check picks its source
 * by API level: from 21 up it scans running processes and reads a hidden field by reflection, and
 * below that it reads the package of the top running task's top activity. The home check uses the
 * top task without any version check and matches its package against the packages that resolve the
 * home intent. All methods are static and share no state.
 */
package com.elviro.annetconsultation.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 判断app是否在前台、桌面是否在前台、屏幕是否锁定
 */
public class ForegroundChecker {
    // 前台进程名或栈顶Activity包名与本应用包名一致时视为在前台
    public static boolean isAppInForeground(Context context) {
        context.getPackageManager();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String cmpNameTemp = null;
        int SDK_INT = 0;
        // If Build.VERSION.SDK does not parse as an integer, SDK_INT stays 0 and the task-based
        // path below runs.
        try {
            SDK_INT = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }


        if (SDK_INT >= 21) {
            // A null result, meaning no top process was found, leaves cmpNameTemp null and the
            // method answers false.
            String currentApp = getForegroundProcessName(context);
            if (currentApp != null) {
                cmpNameTemp = currentApp;
            }
        } else {
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            // An empty task list means no foreground task of this app.
            if (runningTasks.isEmpty()) return false;
            cmpNameTemp = (runningTasks.get(0).topActivity).getPackageName();
        }
        if (null == cmpNameTemp) {
            return false;
        }

        // A process name equals the package name only for the app's default process, so a top
        // process with any other name counts as not in front.
        if (cmpNameTemp != null && cmpNameTemp.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the name of the first process whose importance is IMPORTANCE_FOREGROUND and whose
     * processState field, read by reflection, equals PROCESS_STATE_TOP, or null if none matches.
     */
    private static String getForegroundProcessName(Context context) {

        Field processStateField = null;
        int PROCESS_STATE_TOP = 2;
        try {
            processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        ActivityManager.RunningAppProcessInfo currentInfo = null;
        for (int i = 0; i < appList.size(); i++) {
            ActivityManager.RunningAppProcessInfo app = appList.get(i);
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Integer state = null;
                try {
                    // If the field lookup failed, processStateField is null and this call throws;
                    // the catch leaves state null, so the process is skipped.
                    state = processStateField.getInt(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state != null && state == PROCESS_STATE_TOP) {
                    currentInfo = app;
                    break;
                }
            }
        }
        String packageName = null;
        if (currentInfo != null) {
            packageName = currentInfo.processName;
        }
        return packageName;
    }


    /**
     * Gathers the package name of every activity that answers ACTION_MAIN with CATEGORY_HOME and
     * also carries the default category, i.e. the installed launchers.
     */
    private static List<String> getHomeLauncherPackages(Context context) {
        List<String> homeList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            homeList.add(info.activityInfo.packageName);
        }
        return homeList;
    }

    /**
     * 判断当前界面是否是桌面
     */
    public static boolean isHomeInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // Like the pre-21 path, an empty task list answers false.
        if (runningTasks.isEmpty()) return false;
        // Despite its name, this variable holds the top activity's package name, which is the form
        // the launcher list uses.
        String topActivityClassName = runningTasks.get(0).topActivity.getPackageName();
        List<String> homeLauncherPackages = getHomeLauncherPackages(context);
        return homeLauncherPackages.contains(topActivityClassName);
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager kgManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode is true while the keyguard is shown and limits input.
        if (kgManager.inKeyguardRestrictedInputMode()) {
            return true;
        }
        return false;
    }

}
