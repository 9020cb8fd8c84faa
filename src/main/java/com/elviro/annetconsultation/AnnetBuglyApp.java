/*
 * Application base that installs multidex and the patching framework while the base context is
 * attached, before onCreate. At creation it sets a listener that logs each stage of patch
 * download, apply and rollback, then starts the crash-reporting and upgrade SDK with that listener
 * already in place.
 */
package com.elviro.annetconsultation;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.elviro.annetconsultation.util.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;

import java.util.Locale;

public class AnnetBuglyApp extends Application {

    private void initPatchListener() {
        // Assigned before Bugly.init in onCreate, so the listener exists when the SDK starts and
        // begins delivering patch events.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchPath) {
                Logger.logText("补丁下载地址" + patchPath);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Example: 512 of 2048 bytes saved logs 25%; a total of zero logs 0% instead of
                // dividing by zero.
                Logger.logText(String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String msg) {
                Logger.logText("补丁下载成功");
            }

            @Override
            public void onDownloadFailure(String msg) {
                Logger.logText("补丁下载失败");
            }

            @Override
            public void onApplySuccess(String msg) {
                Logger.logText("补丁应用成功");
            }

            @Override
            public void onApplyFailure(String msg) {
                Logger.logText("补丁应用失败");
            }

            @Override
            public void onPatchRollback() {
                Logger.logText("补丁回滚");
            }
        };
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex is installed before the patching framework, so later startup steps can load
        // classes outside the primary dex file.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPatchListener();
        // The boolean third argument is the SDK's debug switch, left off here.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }
}
