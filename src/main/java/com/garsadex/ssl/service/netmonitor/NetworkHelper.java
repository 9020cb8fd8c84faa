/*
 * Reads the device's current connectivity from ConnectivityManager, WifiManager and
 * TelephonyManager and reduces it to plain values: a type code, a subtype, the operator code and
 * name, and WiFi SSID, IP and gateway text. getNetworkCheckInfo picks a fingerprint of the current
 * network by type: the MCC+MNC operator code for mobile, or "ssid@gateway" for WiFi, built from
 * getWiFiSSID and getGatewayIP. intToIp turns the int addresses held by WifiInfo and DhcpInfo into
 * dotted text. Nothing is cached; each call queries the system services again.
 */
package com.garsadex.ssl.service.netmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garsadex.ssl.service.utils.logger.Log;

import java.util.Locale;

/**
 * 网络信息帮助类 需要的权限： android.permission.ACCESS_NETWORK_STATE
 * android.permission.ACCESS_WIFI_STATE
 */
public class NetworkHelper {
    private static final String TAG = "NetworkInfoHelper";
    /**
     * These are this class's own codes, which getNetworkType maps explicitly from
     * ConnectivityManager types; TYPE_NONE covers no network, an unavailable one or any other
     * type.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 0;

    /**
     * This is the text intToIp produces for 0, which getWiFiCheckInfo treats as no real address.
     */
    protected static final String DEFAULT_ADDR = "0.0.0.0";

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // Returns null when no network is active, and every caller checks for null before use.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static String getGatewayIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo di = wifiManager.getDhcpInfo();
        return null == di ? "" : intToIp(di.gateway);
    }

    public static String getMobileCheckInfo(Context context) {
        // 获取MCCMNC运营商信息码
        return NetworkHelper.getNetworkOperator(context);
    }

    public static String getNetworkCheckInfo(Context context, int networkType) {
        // Any other networkType, TYPE_NONE included, leaves the result as "".
        String result = "";
        if (TYPE_MOBILE == networkType) {
            result = NetworkHelper.getMobileCheckInfo(context);
        } else if (TYPE_WIFI == networkType) {
            result = NetworkHelper.getWiFiCheckInfo(context);
        }
        return result;
    }

    /**
     * 获取MCC+MNC代码 (运营商国家代码和运营商网络号码)
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // An absent telephony service gives "" rather than null, like the other failure results.
        return null == telephonyManager ? "" : telephonyManager.getNetworkOperator();
    }

    /**
     * 获取注册的移动网络运营商的名字
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return null == telephonyManager ? "" : telephonyManager.getNetworkOperatorName();
    }

    /**
     * @param context context
     * @return {@link #TYPE_NONE},{@link #TYPE_MOBILE}or{@link #TYPE_WIFI}
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Availability is checked here, not connection state as in isNetworkConnected and
        // isWiFiConnected.
        if (null != info && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return TYPE_MOBILE;
            }
        }
        return TYPE_NONE;
    }

    /**
     * @param context context
     * @return 当前可用网络的子类型，不可用时返回 -1
     */
    public static int getSubType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (null != info && info.isAvailable()) {
            return info.getSubtype();
        }
        return -1;
    }

    public static String getSubtypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (null != info && info.isAvailable()) {
            return info.getSubtypeName();
        }
        return "";
    }

    public static String getWiFiCheckInfo(Context context) {
        String ssid = getWiFiSSID(context);
        String gateway = getGatewayIP(context);
        Log.debug(TAG, "ssid:" + ssid + ", gateway:" + gateway);
        // 不是真正的 SSID 和 GATEWAY
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(gateway) || TextUtils.equals(ssid, DEFAULT_ADDR) || TextUtils.equals(gateway, DEFAULT_ADDR)
                || TextUtils.equals(ssid, "<unknown ssid>")) {
            return "";
        }
        return String.format(Locale.getDefault(), "%s@%s", ssid, gateway);
    }

    /**
     * @return WiFi IP 地址，无连接信息时返回 null
     */
    public static String getWiFiIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wifiManager.getConnectionInfo();
        return null == wi ? null : intToIp(wi.getIpAddress());
    }

    /**
     * @param context Activity
     * @return WiFi 的 SSID，无连接信息时返回空字符串
     */
    public static String getWiFiSSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return null == connectionInfo ? "" : connectionInfo.getSSID();
    }

    private static String intToIp(int ip) {
        // The int holds the first octet in its lowest byte, so bytes print from low to high:
        // 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF drops the sign bits that >> copies in,
        // so an address whose last octet is 200, which makes the int negative, still prints 200.
        // Locale.US keeps the digits ASCII.
        return String.format(Locale.US,
                "%d.%d.%d.%d",
                (ip & 0xFF),
                (ip >> 8 & 0xFF),
                (ip >> 16 & 0xFF),
                (ip >> 24 & 0xFF));
    }

    /**
     * @param context Activity
     * @return STATE_CONNECTED :true;UNKNOWN,DISCONNECTING,DISCONNECTED,
     * SUSPENDED,CONNECTING :false;return false if info is null
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 判断当前活动网络是否为已连接的 WiFi
     */
    public static boolean isWiFiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is called once, so all checks see the same network.
        NetworkInfo info = null == manager ? null : manager.getActiveNetworkInfo();
        // Both WiFi type and a connected state are required, so a WiFi network that is available
        // but not yet connected gives false.
        return null != info
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected();
    }

}
