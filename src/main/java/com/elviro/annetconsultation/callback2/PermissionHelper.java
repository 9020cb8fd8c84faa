package com.elviro.annetconsultation.callback2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a request answers its callback at once when everything is already granted,
 * else asks the user and answers when the screen passes the result on (BaseActivity and
 * BaseFragment call handlePermissionResult from onRequestPermissionsResult). A denial is
 * explained with a dialog that leads to the app's settings page.
 */
public class PermissionHelper {

    private static final SparseArray<CompletionCallback> pendingCallbacks = new SparseArray<>();

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions,
                                          CompletionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        pendingCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /**
     * An empty result (the request was interrupted) counts as a denial.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        CompletionCallback callback = pendingCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingCallbacks.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public static void showPermissionTip(Activity activity) {
        showPermissionTip(activity, "缺少必要的权限，请到设置中开启。");
    }

    public static void showPermissionTip(final Activity activity, String tip) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(tip)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }
}
