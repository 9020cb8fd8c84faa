/*
 * Fans Android broadcasts out to two listener lists: connectivity changes go to the network
 * listeners, and WiFi state changes go to the WiFi listeners. Other actions are ignored. The lists
 * are copy-on-write, so registering or unregistering from another thread never disturbs a delivery
 * in progress. Each loop walks a snapshot, so a listener removed mid-delivery still receives the
 * current broadcast.
 */
package com.garsadex.ssl.service.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered by NetworkMonitor for connectivity and WiFi state broadcasts; hands each one to the
 * listeners registered here.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver {
    private final List<NetworkMonitor.NetworkListener> mNetworkListeners = new CopyOnWriteArrayList<>();
    private final List<NetworkMonitor.WiFiStateListener> mWiFiListeners = new CopyOnWriteArrayList<>();

    public void registerNetworkMonitorListener(NetworkMonitor.NetworkListener listener) {
        // A listener that is already registered is not added again, so each listener is called
        // once per broadcast. Removal likewise takes out the single entry.
        if (!mNetworkListeners.contains(listener)) {
            mNetworkListeners.add(listener);
        }
    }

    public void unRegisterNetworkMonitorListener(NetworkMonitor.NetworkListener listener) {
        mNetworkListeners.remove(listener);
    }

    public void registerWiFiStateListener(NetworkMonitor.WiFiStateListener listener) {
        if (!mWiFiListeners.contains(listener)) {
            mWiFiListeners.add(listener);
        }
    }

    public void unRegisterWiFiStateListener(NetworkMonitor.WiFiStateListener listener) {
        mWiFiListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connectivity broadcast without a NetworkInfo extra reaches no listener, so
            // listeners never get a null info.
            if (info == null) {
                return;
            }
            // true when no other network is left to take over
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            for (NetworkMonitor.NetworkListener listener : mNetworkListeners) {
                listener.onNetworkChanged(info, noConnectivity);
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Both states fall back to WIFI_STATE_UNKNOWN when the extra is absent, so listeners
            // must accept that value for either argument.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            int prev = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            for (NetworkMonitor.WiFiStateListener listener : mWiFiListeners) {
                listener.onWiFiChanged(state, prev);
            }
        }
    }
}
