// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk), which no registry serves: the SDK entry point (app id, event handlers, main-thread runner).
package com.tencent.ilivesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.adapter.CommonConstants;
import com.tencent.ilivesdk.listener.ILiveEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();
    private final List<ILiveEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int appId;
    private int captureMode;
    private CommonConstants.E_ChannelMode channelMode = CommonConstants.E_ChannelMode.E_ChannelIMSDK;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context getAppContext() {
        return context;
    }

    public int getAppId() {
        return appId;
    }

    public void setChannelMode(CommonConstants.E_ChannelMode mode) {
        channelMode = mode;
    }

    public void setCaptureMode(int mode) {
        captureMode = mode;
    }

    public void addEventHandler(ILiveEventHandler handler) {
        handlers.add(handler);
    }

    public void removeEventHandler(ILiveEventHandler handler) {
        handlers.remove(handler);
    }

    public List<ILiveEventHandler> getEventHandlers() {
        return handlers;
    }

    public boolean runOnMainThread(Runnable runnable, long delayMillis) {
        return mainHandler.postDelayed(runnable, delayMillis);
    }
}
