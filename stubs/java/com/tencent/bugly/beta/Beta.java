// Stand-in for Tencent Bugly Beta (upgrade and Tinker hot-fix): no patch service here; the settings the
// app assigns are kept, installTinker does nothing.
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    public static BetaPatchListener betaPatchListener;
    public static String strNotificationDownloading = "正在下载";

    public static void installTinker() {
    }
}
