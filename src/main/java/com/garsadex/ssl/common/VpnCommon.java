package com.garsadex.ssl.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.garsadex.ssl.service.utils.Common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class VpnCommon {
    /**
     * Meta-data flag an app wrapped by the VPN packaging tool carries; such an app runs the SDK in
     * bypass mode.
     */
    private static final String META_ENCAPSULATION = "com.garsadex.ssl.ENCAPSULATION";

    /**
     * IPv4 address as a number, first octet highest ("10.0.0.1" is 0x0A000001); a host name is
     * resolved first. 0 when it can't be resolved to an IPv4 address.
     */
    public static long ipToLong(String host) {
        try {
            byte[] b = InetAddress.getByName(host).getAddress();
            if (b.length != 4) {
                return 0;
            }
            return ((b[0] & 0xFFL) << 24) | ((b[1] & 0xFFL) << 16) | ((b[2] & 0xFFL) << 8) | (b[3] & 0xFFL);
        } catch (UnknownHostException e) {
            return 0;
        }
    }

    public static boolean isEncapsulationApp(Context ctx) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean(META_ENCAPSULATION, false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Encrypts with a key bound to the app's package; "" for null or on failure.
     */
    public static String encryptInfo(String info, Context ctx) {
        if (info == null) {
            return "";
        }
        try {
            return Base64.encodeToString(Common.encrypt(info, ctx.getPackageName()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static String decryptInfo(String info, Context ctx) {
        try {
            return Common.decrypt(Base64.decode(info, Base64.NO_WRAP), ctx.getPackageName());
        } catch (IOException | IllegalArgumentException e) {
            return "";
        }
    }
}
