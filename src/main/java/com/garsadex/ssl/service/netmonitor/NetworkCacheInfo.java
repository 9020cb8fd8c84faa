/*
 * Holds cached network information for one host, with one InfoBlock for the mobile network and one
 * for WiFi. The key constants name the fields of the stored form: Host and Info at the top level,
 * WiFi and Mobile inside Info, and Line, Candidate and Time inside each block. The setters return
 * this, so a whole record can be built in one chained expression.
 */
package com.garsadex.ssl.service.netmonitor;

import java.util.Locale;

/**
 * 网络信息缓存帮助类
 */
public class NetworkCacheInfo {
    public static final String KEY_HOST = "Host"; // 主机地址：string
    public static final String KEY_INFO = "Info"; // 网络信息结构
    public static final String KEY_WIFI = "WiFi"; // WiFi在KEY_INFO的key
    public static final String KEY_MOBILE = "Mobile"; // MOBILE在KEY_INFO的key

    public static final String KEY_LINE = "Line"; // Line在InfoBlock的key
    public static final String KEY_CANDIDATE = "Candidate"; // Candidate在InfoBlock的key
    public static final String KEY_TIME = "Time"; // Time在InfoBlock的key

    private String host; // 主机地址
    private InfoBlock mobileInfo; // MOBILE网络信息
    private InfoBlock wifiInfo; // WIFI网络信息

    public String getHost() {
        return host;
    }

    public InfoBlock getMobileInfo() {
        return mobileInfo;
    }

    public InfoBlock getWifiInfo() {
        return wifiInfo;
    }

    /**
     * Returns this instance, so calls chain, as in new
     * NetworkCacheInfo().setHost(h).setWifiInfo(w).setMobileInfo(m).
     */
    public NetworkCacheInfo setHost(String host) {
        this.host = host;
        return this;
    }

    public NetworkCacheInfo setMobileInfo(InfoBlock mobileInfo) {
        this.mobileInfo = mobileInfo;
        return this;
    }

    public NetworkCacheInfo setWifiInfo(InfoBlock wifiInfo) {
        this.wifiInfo = wifiInfo;
        return this;
    }

    /**
     * 网络信息块
     */
    public static class InfoBlock {
        public String line; // 线路

        public String networkInfo; // 网络信息

        public String candidate; // 备选

        public String time; // 记录时间

        /**
         * Every field starts as an empty string rather than null, so readers of the public fields
         * and toString see "" for values never set.
         */
        public InfoBlock() {
            line = "";
            networkInfo = "";
            candidate = "";
            time = "";
        }

        /**
         * Arguments are stored as given, null included; toString then prints "null" for such a
         * field.
         */
        public InfoBlock(String line, String networkInfo, String candidate, String time) {
            this.line = line;
            this.networkInfo = networkInfo;
            this.candidate = candidate;
            this.time = time;
        }

        @Override
        public String toString() {
            // The fields are passed as format arguments, so their text is never read as the
            // format pattern.
            return String.format(Locale.getDefault(), "Line:%s, networkInfo:%s, candidate:%s, time:%s",
                    line, networkInfo, candidate, time);
        }
    }
}
