package com.garsadex.ssl.l3vpn.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The L3VPN tunnel. Its packet forwarding runs in the SDK's native library on a device VPN
 * interface; neither exists here, so start and stop only keep the tunnel's state and run-time
 * values for the rest of the SDK.
 */
public class SvpnServiceManager {
    private static final SvpnServiceManager INSTANCE = new SvpnServiceManager();

    private final Map<String, String> mRunTimeInfo = new ConcurrentHashMap<>();
    private volatile boolean mRunning = false;

    public static SvpnServiceManager getInstance() {
        return INSTANCE;
    }

    public void setRunTimeInfo(String key, String value) {
        mRunTimeInfo.put(key, value == null ? "" : value);
    }

    public void start() {
        mRunning = true;
    }

    public void stopThread() {
        mRunning = false;
    }
}
