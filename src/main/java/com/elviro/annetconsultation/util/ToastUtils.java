/*
 * Shows toasts from any thread by posting work to the main looper, with each post guarded by
 * toastLock. showToastWithDuration, and showShortToast through it, reuse one stored system toast
 * and replace its text and duration. showOrUpdateToast keeps a separate custom toast, a full-width
 * translucent bar near the top, behind a weak reference. It updates that toast's text while the
 * toast survives and rebuilds it after it is collected.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ui.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * ToastUtils
 * 调用Toast使用单例
 */
public class ToastUtils {

    /**
     * Strong reference: once created, this toast is kept and reused for the life of the process.
     */
    private static Toast currentToast = null;
    private static Object toastLock = new Object();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the custom toast only weakly; after it is collected, the next call builds a new one.
     */
    private static WeakReference<Toast> toastRef;

    /**
     * 短时间显示Toast
     * @param message 显示内容
     */
    public static void showShortToast(String message){
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public static void showOrUpdateToast(final String message){
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                synchronized (toastLock) {
                    Toast toast = toastRef != null ? toastRef.get() : null;
                    if(toast != null) {
                        View view = toast.getView();
                        // getView returns the TextView set below, so the text changes in place.
                        if(view != null && view instanceof TextView) {
                            ((TextView)view).setText(message);
                        }
                    } else {
                        Context ctx = CCPApplication.getInstance().getApplicationContext();
                        int padding = DialogUtils.dpToPxApp(12.0F);
                        TextView contentTv = new TextView(ctx);
                        // Translucent black background with white text; setting the width to the
                        // screen width makes the bar span the screen.
                        contentTv.setBackgroundColor(0x8A000000);
                        contentTv.setText(message);
                        contentTv.setGravity(Gravity.CENTER);
                        contentTv.setTextColor(0xffffffff);
                        contentTv.setPadding(0, padding, 0, padding);
                        contentTv.setWidth(ScreenUtils.getScreenWidth(ctx));
                        toast = new Toast(ctx);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(contentTv);
                        toast.setGravity(Gravity.TOP, 0, DialogUtils.dpToPxApp(44.0F));
                        toastRef = new WeakReference<>(toast);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * 自定义显示Toast时间
     * @param message 显示内容
     * @param duration 显示时间
     *
     * @see Toast#LENGTH_SHORT
     * @see Toast#LENGTH_LONG
     */
    public static void showToastWithDuration(final CharSequence message, final int duration){
        // Null or empty messages are logged and dropped; showOrUpdateToast has no such check.
        if (message == null || message.equals("")) {
            Logger.logClassMessage(ToastUtils.class, " response message is null.");
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (toastLock) {
                    // The stored toast is updated in place rather than a new one being created per
                    // call.
                    if(currentToast != null){
                        currentToast.setText(message);
                        currentToast.setDuration(duration);
                    }else{
                        currentToast = Toast.makeText(CCPApplication.getInstance().getApplicationContext(),
                                message, duration);
                    }
                    currentToast.show();
                }
            }
        });

    }
}
