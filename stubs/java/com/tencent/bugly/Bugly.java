// Stand-in for Tencent Bugly: no crash-report service here; init keeps nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
