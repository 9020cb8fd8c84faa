package com.garsadex.bugreport.logger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the VPN SDK's native logger (no library here): lines go to android.util.Log.
 * Its log files have no stand-in; their natives keep Robolectric's default (nothing done).
 */
@Implements(value = Log.class, isInAndroidSdk = false)
public class ShadowLog {

    @Implementation
    protected static void nativeLog(int level, String tag, String logStr) {
        android.util.Log.println(level, tag, logStr);
    }
}
