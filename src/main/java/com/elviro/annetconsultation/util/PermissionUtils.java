package com.elviro.annetconsultation.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * True when the camera and microphone may be used; otherwise asks for the missing ones (the
     * caller tries again after the user answers) and returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * @param context The current running context.
     * @return True if overlays can be drawn on top of other apps.
     */
    public static boolean canDrawOverlays(final Context context)
    {
        // From API 23 the platform answers directly. Below that, AppOps is queried through
        // reflection.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        } else {
            return isOverlayAllowedLegacy(context);
        }
    }

    /**
     * Check whether we can draw overlays below API 23
     * @param context The current running {@link Context} on system.
     * @return True if the system is allowing us to draw overlays.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    static boolean isOverlayAllowedLegacy(Context context)
    {
        final int opCodeSystemAlertWindow = 24;

        try
        {
            // Query AppOpsManager about whether the SYSTEM_ALERT_WINDOW operation is allowed for this app.
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp(int, int, String) is looked up at runtime because it is not part of the
            // public API at these levels.
            Method method= AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);

            // Outside an incoming binder call, getCallingUid returns this app's own uid.
            int result = (int) method.invoke(manager, opCodeSystemAlertWindow, Binder.getCallingUid(),
                    context.getApplicationContext().getPackageName());

            return result == AppOpsManager.MODE_ALLOWED;
        }
        catch(Exception ignored) { return false; } // If we run into an exception, we probably don't have the permission.
    }

}
