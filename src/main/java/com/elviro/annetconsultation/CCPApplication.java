/*
 * Process-wide application object that keeps app flags in static fields and publishes itself
 * through getInstance during onCreate. onCreate starts the web-view, database, IM, speech and
 * screenshot components, and for non-debuggable builds compares the MD5 of the first signing
 * certificate with a fixed value, ending the process on a mismatch. The remaining methods are
 * helpers other screens call. They create one shared media player lazily and check or close
 * screens that ActivityStack keys by simple class name. They also remove temporary USB-disk data
 * and reset the VPN in a way that ends the process on its next status change.
 */
package com.elviro.annetconsultation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.support.multidex.MultiDex;

import com.elviro.annetconsultation.activity.UdiskDisclaimerActivity;
import com.elviro.annetconsultation.activity.UdiskPacsActivity;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.av.activity.AvActivity;
import com.elviro.annetconsultation.av.activity.CallInVedioLodingWindows;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DoctorAccountBinder;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.tencent.ForegroundMonitor;
import com.iflytek.cloud.SpeechUtility;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.StatusChangedReason;
import com.tencent.TIMManager;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;
import org.litepal.R;

public class CCPApplication extends AnnetBuglyApp {
    /**
     * These flags are static, so every caller sees one shared value for the life of the process;
     * the instance setters below write these static fields.
     */
    public static Boolean debugMode = false;
    public static Boolean testMode = false;
    public static Boolean vpnAllowed = true;
    public static int launchCount = 0;
    /**
     * Stays null until onCreate assigns it, so getInstance and isTopActivity must not be used
     * before the application is created.
     */
    private static CCPApplication instance = null;
    /**
     * Replaced by the string resource in loadAppName during onCreate; this default holds only
     * until then.
     */
    private static String appName  = "示例应用";
    private MediaPlayer mediaPlayer;
    /**
     * appActive: some screen of the app is in the foreground; appLocked: the app stayed in the
     * background past the lock timeout; inConsultation: patient data is shown within a
     * consultation.
     */
    private boolean appActive = false;
    private boolean appLocked = false;
    private boolean inConsultation = false;


    /**
     * Returns false if reading the application info throws.
     */
    public static boolean isDebuggable(Context context) {
        boolean result = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            result = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
        }
        return result;
    }

    // 屏蔽隐藏API调用警告
    private void bypassHiddenApiRestriction() {
        try {
            // Makes a hidden platform constructor accessible; any failure is printed and startup
            // continues.
            Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // Invoked with a null receiver because currentActivityThread is static; setting the
            // warning flag on the returned object stops the platform from showing its hidden-API
            // warning.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getAppName() {
        return appName;
    }

    public static CCPApplication getInstance() {
        return instance;
    }

    private void loadAppName() {
        // R here is the class imported from org.litepal, so the string id is read from that class.
        appName = getString(R.string.app_name);
    }

    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Logger.logText("x5 初始化" + b);
            }
        };
        // The callback only logs whether view initialisation succeeded; core-init completion is
        // ignored.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void initSpeech() {
        // Runs on a new thread so engine creation does not block onCreate; getInstance is already
        // set, since initSpeech is called after instance is assigned.
        new Thread(() -> {
            SpeechUtility mSpeechUtility = SpeechUtility.createUtility(
                    getInstance(),
                    "appid=" + "YOUR_IFLYTEK_APP_ID" + ","
                            + "force_login=true"
            );
            if (mSpeechUtility == null) {
                Logger.logText("讯飞语音引擎初始化失败。。。");
            } else {
                Logger.logText("讯飞语音引擎初始化成功。。。");
            }
        }).start();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The parent class has already installed multidex and the patching framework inside
        // super.attachBaseContext before this call.
        MultiDex.install(this);
    }

    public void setDebugMode(Boolean debugMode) {
        CCPApplication.debugMode = debugMode;
    }

    public Boolean getDebugMode() {
        return debugMode;
    }

    public Boolean getTestMode() {
        return testMode;
    }

    /**
     * Synchronized so concurrent first calls create only one player; if MediaPlayer.create returns
     * null, the next call tries again.
     */
    public synchronized MediaPlayer getMediaPlayer() {
        if (null != mediaPlayer) return mediaPlayer;

        mediaPlayer = MediaPlayer.create(this, com.elviro.annetconsultation.yblxt.R.raw.office);
        return mediaPlayer;
    }

    public String getSignatureMd5() {
        String signatureMd5 = "";
        try {
            // Returns an empty string if the package lookup fails; only the first signature is
            // hashed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(CCPApplication.getInstance()
                    .getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] byteArray = packageInfo.signatures[0].toByteArray();
            signatureMd5 = StringUtils.md5Hex(byteArray);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return signatureMd5;
    }

    public synchronized Vibrator getVibrator() {
        return (Vibrator) getSystemService(
                Context.VIBRATOR_SERVICE
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initX5();
        // Set after initX5 but before every later step, so code reached from onCreate after this
        // point can use getInstance.
        instance = this;
        LitePal.initialize(getApplicationContext());
        StoragePaths.createDirectories();
        ForegroundMonitor.register(this);
        DoctorAccountBinder.initImSdk();
        initSpeech();
        ScreenshotGuard.registerScreenshotObserver(getContentResolver());
        loadAppName();
        bypassHiddenApiRestriction();

        Logger.logInfo("IM版本号：" + TIMManager.getInstance().getVersion());

        // 非调试包校验签名
        if (!isDebuggable(this)) {
            Logger.setEnabled(false);

            String releaseSignMd5 = "b8b6e2a0b915b5e3814340ee07ca26e8";
            // A failed lookup returns an empty string, which also fails this comparison and ends
            // the process.
            if (!getSignatureMd5().equals(releaseSignMd5)) {
                ToastUtils.showShortToast("应用签名不一致，请在官方渠道下载安装");
                Logger.logText("签名效验失败");
                System.exit(0);
            } else Logger.logText("签名效验通过");
        }
    }

    public boolean isAppActive() {
        return appActive;
    }

    public void setAppActive(boolean appActive) {
        this.appActive = appActive;
    }

    public void setAppLocked(boolean appLocked) {
        this.appLocked = appLocked;
    }

    public boolean isConsultationMode() {
        return inConsultation;
    }

    public void setInConsultation(boolean inConsultation) {
        this.inConsultation = inConsultation;
    }

    /**
     * Closes every screen and ends the process.
     */
    public void exitApp() {
        // All tracked screens are finished first, then the process is killed.
        ActivityStack.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public Boolean getVpnAllowed() {
        return vpnAllowed;
    }

    public Boolean isCallActivityActive() {
        Map<String, Activity> activities = ActivityStack.getInstance().getActivities();
        // ActivityStack keys screens by simple class name, so lookups below use getSimpleName.
        if (null == activities || activities.size() < 1) return false;

        Activity testActivity;
        testActivity = activities.get(ILVLiveActivity.class.getSimpleName());
        // Returns true if either call screen is registered and not finishing.
        if (null != testActivity && !testActivity.isFinishing()) {
            return true;
        }

        testActivity = activities.get(CallInVedioLodingWindows.class.getSimpleName());
        if (null != testActivity && !testActivity.isFinishing()) {
            return true;
        }

        return false;
    }

    public void finishAvActivity() {
        ActivityStack
                .getInstance()
                .removeActivityByName(AvActivity.class.getSimpleName());
    }

    public void cleanUdiskData() {
        try {
            // The temporary image directory is deleted and then native cleanup runs; an exception
            // in either is logged, and the two USB-disk screens are still removed afterwards.
            FileUtils.deleteRecursively(StoragePaths.imageTempDir + File.separator);
            DcmtkJni dcmtkJni = new DcmtkJni();
            dcmtkJni.CleanUDiskData();
        } catch (Exception e) {
            Logger.logException(e);
        }
        ActivityStack
                .getInstance()
                .removeActivityByName(UdiskPacsActivity.class.getSimpleName());
        ActivityStack
                .getInstance()
                .removeActivityByName(UdiskDisclaimerActivity.class.getSimpleName());
    }


    public void setTestMode(Boolean testMode) {
        CCPApplication.testMode = testMode;
    }

    public void initVpn() {
        try {
            // Closes all screens and logs out of the VPN before registering the listener, so any
            // later status change finds no screens open.
            ActivityStack.getInstance().finishAllActivities();
            VpnManager.getInstance().logout();

            GarsadexAuthManager garsadexAuthManager = GarsadexAuthManager.getInstance();
            // Any status change ends the process, whether the VPN came online or went offline; the
            // status only picks the log message.
            garsadexAuthManager.addStatusChangedListener((IConstants.VPNStatus vpnStatus, StatusChangedReason statusChangedReason) -> {
                String msg = vpnStatus == IConstants.VPNStatus.VPNONLINE ? "vpn在线" : "vpn离线";
                Logger.logText(msg);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            });
        } catch (Exception e) {
            Logger.logException(e);
            // A failure during reset also ends the process.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public boolean isTopActivity(String activityName) {
        ActivityManager activityManager = (ActivityManager) CCPApplication.instance.getSystemService(ACTIVITY_SERVICE);
        if (null == activityManager) return false;

        // getRunningTasks(1) asks only for the foreground task; recent Android versions return
        // just the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(1);
        if (null == appList || appList.isEmpty()) return false;

        String className = appList.get(0).topActivity.toString();
        // A substring match: "MainActivity" matches the top component string whenever the class
        // name contains it, including a class named OtherMainActivity.
        return !StringUtils.isEmpty(className) && className.contains(activityName);
    }

    public void setVpnAllowed(Boolean vpnAllowed) {
        CCPApplication.vpnAllowed = vpnAllowed;
    }

    public void finishActivity(Class<?> cls) {
        String activityName = cls.getSimpleName();
        // Removal goes through ActivityStack by simple class name, the same key the other lookups
        // in this class use.
        ActivityStack.getInstance().removeActivityByName(activityName);
    }
}
