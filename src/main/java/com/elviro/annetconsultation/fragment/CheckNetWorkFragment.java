/*
 * Shows a full-width tip window pinned to the top of the screen while the IM layer is not
 * initialized and the app is in the foreground, and hides it otherwise. The window view and its
 * layout parameters are built once in onActivityCreated, which also subscribes the fragment to
 * EventBus. Each ValueCarton event with a non-null value rechecks both conditions on the main
 * thread and then adds or removes the view. onDestroy unsubscribes, and onDetach takes down a tip
 * that is still attached when the fragment goes away.
 */
package com.elviro.annetconsultation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elviro.annetconsultation.engine.event.ValueCarton;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.tencent.ForegroundMonitor;
import com.elviro.annetconsultation.tencent.IMConfig;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * （单纯显示与隐藏网络连接状态提示的悬浮框）
 * <p>
 * 本类的作用：当互动云未初始化且应用处于前台时，显示一个网络连接状态的悬浮窗口
 */

public class CheckNetWorkFragment extends Fragment {
    protected Activity activity;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private View tipView;

    //初始化悬浮窗
    @SuppressLint("InflateParams")
    private void initTipView() {
        // Inflated with no parent because it is attached directly to the WindowManager, not to a
        // view hierarchy.
        tipView = activity.getLayoutInflater().inflate(R.layout.layout_network_tip, null);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE); // 获取WindowManager对象
        // The flags keep the tip from taking focus or touches, so input passes through to the app
        // below it.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        //重力位置，此处让悬浮框固定在屏幕正上方
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
    }

    private void setTipVisible(boolean show) {
        // Events that arrive before initTipView has run are ignored.
        if (windowManager == null) {
            return;
        }
        // 显示或隐藏自定义悬浮窗口
        if (show) {
            // Checking the parent stops the same view from being added to the window manager a
            // second time when several events ask to show it.
            if (tipView.getParent() == null) {
                windowManager.addView(tipView, layoutParams);
            }
        } else {
            if (tipView != null && tipView.getParent() != null) {
                windowManager.removeView(tipView);
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        if (tipView == null) {
            initTipView();
        }
        // Registering after initTipView means the first event delivered can already show the tip.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (tipView != null && tipView.getParent() != null) {
            windowManager.removeView(tipView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueCarton event) {
        Object obj = event.getValue();
        // Only the presence of a value matters: its content is only logged, and any such event
        // triggers a recheck.
        if (obj == null) {
            return;
        }

        Logger.logText("msgEvent：" + obj);
        boolean isInitialized = IMConfig.imInitialized;
        boolean isInUi = ForegroundMonitor.getInstance().isInForeground();
        // Example: not initialized and in the foreground gives true, so the tip is added. Once the
        // layer is initialized or the app is backgrounded, the next event removes it.
        setTipVisible(!isInitialized && isInUi);
    }

}
