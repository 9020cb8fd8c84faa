// Stand-in for the old Tencent IM SDK (IMSDK 2.x/3.x, com.tencent.TIM*), which no registry serves: the SDK entry point; sessions, listeners and conversations over TIMLocalStore.
package com.tencent;

import android.content.Context;

import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    private TIMLocalStore store() {
        return TIMLocalStore.getInstance();
    }

    public void init(Context context) {
    }

    public void setEnv(int env) {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    public void setLogPrintEnable(boolean enable) {
    }

    public void initLogSettings(boolean enable, String path) {
    }

    public void disableCrashReport() {
    }

    public void initFriendshipSettings(long flags, List<String> customTags) {
    }

    public String getVersion() {
        return "2.5.6-stand-in";
    }

    /** Signs in; called by the iLive login (ILiveLoginManager.iLiveLogin), as the iLive SDK does. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        store().login(identifier, userSig, cb);
    }

    public String getLoginUser() {
        return store().getLoginUser();
    }

    public void logout(TIMCallBack cb) {
        store().logout(cb);
    }

    public void logout() {
        store().logout(null);
    }

    public void setConnectionListener(TIMConnListener listener) {
        store().connListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        store().userStatusListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        store().refreshListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !store().messageListeners.contains(listener)) {
            store().messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        store().messageListeners.remove(listener);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        store().offlinePushListener = listener;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        store().offlinePushSettings = settings;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Puts another link (e.g. a relay through a stand-in server) in place of the in-process one. */
    public void setTransport(TIMTransport transport) {
        store().transport = transport == null ? TIMLocalStore.LOOPBACK : transport;
    }
}
