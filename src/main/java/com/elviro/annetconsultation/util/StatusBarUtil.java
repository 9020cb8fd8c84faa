package com.elviro.annetconsultation.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，顶部视图让出状态栏高度
 */
public class StatusBarUtil {

    /**
     * 状态栏设为透明，返回是否设置成功
     */
    public static boolean setStatusBarTransparent(Activity activity, boolean darkText) {
        if (activity == null) {
            return false;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        return true;
    }

    /**
     * 顶部视图增加状态栏高度的上内边距
     */
    public static void setTopPadding(Activity activity, View topView) {
        if (activity == null || topView == null) {
            return;
        }
        int statusBarHeight = 0;
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        }
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
    }

    /**
     * 沉浸式状态栏：透明状态栏并让出顶部视图的状态栏高度
     */
    public static void setStatusBar(Activity activity, View topView) {
        if (setStatusBarTransparent(activity, true)) {
            setTopPadding(activity, topView);
        }
    }
}
