package com.garsadex.ssl.service.netmonitor;

/**
 * The current network: its type (ConnectivityManager.TYPE_*) and the text that identifies it.
 */
public class NetworkBean {
    public final int networkType;
    public final String networkInfo;

    public NetworkBean(int networkType, String networkInfo) {
        this.networkType = networkType;
        this.networkInfo = networkInfo;
    }
}
