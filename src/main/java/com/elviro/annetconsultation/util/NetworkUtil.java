/*
 * Answers connectivity questions: whether an active network exists, what kind it is as a small
 * integer code, and whether an HTTP proxy is configured. It also checks whether the native
 * DcmtkJni.CreateDataToken call succeeds with a token built from the UserSession account and
 * token. The connectivity checks read the active NetworkInfo from ConnectivityManager.
 * Logger.parseNetworkError uses isNetworkConnected to choose its toast.
 */
package com.elviro.annetconsultation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.jni.DcmtkJni;

public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Returns false for a null context, a missing ConnectivityManager, or no active network.
     * Otherwise it reports that network's isAvailable flag.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 0 no network, 1 a wired or other link, 2 WIFI, 3 3G, 4 2G, 5 4G (the codes that
     * StringUtils.getNetworkTypeName names).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        // The order matters: disconnected is checked first, then WIFI, then any other non-mobile
        // type. Only mobile networks reach the subtype switch.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        switch (networkInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            // Any mobile subtype not listed falls here, e.g. EVDO or an unknown subtype gives 3.
            default:
                return 3;
        }
    }

    public static boolean isProxySet() {
        String host;
        int port;
        // On ICE_CREAM_SANDWICH and later the proxy is read from system properties, and a missing
        // port becomes -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            host = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            host = android.net.Proxy.getHost(CCPApplication.getInstance().getApplicationContext());
            port = android.net.Proxy.getPort(CCPApplication.getInstance().getApplicationContext());
        }
        // A proxy counts as set only with a non-empty host and a port other than -1, so a host
        // without a port gives false.
        return !(TextUtils.isEmpty(host) || port == -1);
    }

    public static boolean checkLongConnection() {

        // The account and token are joined as "account;token;" and MD5-hashed in upper case before
        // being passed to the native call.
        String str = UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";";
        String d2 = StringUtils.md5Upper(str);
        DcmtkJni dcmtkJni = new DcmtkJni();
        boolean result = true;
        int[] code = new int[1];
        // The expiry is now plus 1000L*60*60*24*30*3 = 7,776,000,000 ms. The long literal keeps
        // the product from overflowing int.
        try {

            // token valid for 90 days
            dcmtkJni.CreateDataToken(d2, System.currentTimeMillis() + "",
                    "2", UserSession.getOrgCode() + ",patientSno", System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30 * 3 + "", "", code);
            Logger.logJoined("判断长连接是否联通", StringUtils.getErrorMessage(code[0]));
            // The native call reports its status through code[0], and only 0 counts as connected.
            if (code[0] == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            // Any exception from the native call or from the logging counts as not connected.
            result = false;
            Logger.logException(e);
        }
        return result;


    }
}
