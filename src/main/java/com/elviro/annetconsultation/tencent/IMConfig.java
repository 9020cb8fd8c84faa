/*
 * Static globals that the signature fetch fills in and IM initialization reads; the defaults stay
 * until a fetch succeeds.
 */
package com.elviro.annetconsultation.tencent;

public class IMConfig {

    public static String accountType = "0";
    public static String userSig = "";

    public static int sdkAppId = 0;

    // sdk初始化完毕
    public static boolean imInitialized = false;
}
