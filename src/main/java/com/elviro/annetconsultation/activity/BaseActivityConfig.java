/*
 * Abstract base on AppCompatActivity that drops repeat starts of the same target within 500 ms and
 * can register the screen with the default EventBus. ActivityOptions holds both switches:
 * filtering on and EventBus off. applyOptions runs before super.onCreate and leaves them
 * unchanged.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 对baseActivity的基本配置，提供一个跳转过滤器，防止500毫秒内重复进入同一个activity；
 * EventBus注册默认不开启
 */
public abstract class BaseActivityConfig extends AppCompatActivity {

    private String lastActionName;
    private long lastActionTime;
    private ActivityOptions options = new ActivityOptions();

    static class ActivityOptions {
        boolean intentFilterEnabled = true;
        boolean eventBusEnabled = false;
    }

    private void applyOptions(ActivityOptions options) {
    }

    /**
     * Keys each start by the component class name, or else by the action; an intent with neither
     * always passes. A start is allowed when the key differs from the last one or the last was
     * over 500 ms ago, and the key and time are recorded even when a start is blocked. For
     * example, X started at 10000 ms passes; X again at 10300 is blocked and moves the mark to
     * 10300, so a tap at 10700 is blocked too.
     */
    private boolean shouldStartActivity(Intent intent) {
        if (!options.intentFilterEnabled) {
            return true;
        }
        String name;
        if (intent.getComponent() != null)
            name = intent.getComponent().getClassName();
        else {
            if (intent.getAction() != null)
                name = intent.getAction();
            else
                return true;
        }

        // 500毫秒内不能进入同一个activity
        boolean result = !name.equals(lastActionName) || lastActionTime < SystemClock.uptimeMillis() - 500;
        lastActionName = name;
        lastActionTime = SystemClock.uptimeMillis();
        return result;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        applyOptions(options);
        super.onCreate(savedInstanceState);
        // Registers only when eventBusEnabled is set; isRegistered guards against registering
        // twice.
        if (options.eventBusEnabled && !EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (options.eventBusEnabled && EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * The platform Activity routes startActivity through this method too, so blocked intents are
     * dropped without notice for both.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (shouldStartActivity(intent)) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Receives any posted object on the main thread while registered; the body is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private void onEvenBus(Object object) {

    }
}
