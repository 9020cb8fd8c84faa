/*
 * Base screen for the app's activities. It forces portrait, hides the action bar and registers
 * itself with ActivityStack from onCreate until onDestroy. onStop and onResume together run an
 * idle lock: when the app leaves the foreground, onStop stores the time in the APP_LOCK
 * preferences and marks the app inactive. The next onResume compares the elapsed time with the
 * hospital's timeout and may set the app locked. initHeadViews looks up the shared header views
 * for subclasses.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.ScreenshotGuard;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.util.ForegroundChecker;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Locale;

public class BaseActivity_ extends FragmentActivity {

    /**
     * Header views, filled by initHeadViews and left null until a subclass calls it.
     */
    protected View titleBarView;
    protected TextView titleText;
    protected LinearLayout titleLayout;
    protected View titleOptionView;
    protected TextView titleOptionText;
    protected ImageView rightIcon;
    protected TextView rightText;

    protected ImageView backIcon;
    protected ImageView optionIcon;

    //相关病历信息
    protected View emrSummaryView;
    protected TextView emrTitleText;
    protected TextView patientNameText;
    protected TextView patientBedIdText;
    protected TextView patientAgeText;

    /**
     * Falls back to the application's resources when the activity has none yet. It then applies a
     * fresh default Configuration on every call, so settings such as font scale return to their
     * defaults before the resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res == null) {
            res = CCPApplication.getInstance().getResources();
        }

        Configuration config = new Configuration();
        config.setToDefaults();

        if (res != null) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } else {
            Logger.logText("res == null，无法获取资源");
        }
        return res;
    }

    /**
     * Orientation is requested before super.onCreate runs. The activity is added to ActivityStack
     * here and removed again in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        //去掉actionBar
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        //将当前activity添加到管理器中
        ActivityStack.getInstance().addActivity(this);
        //使用系统默认语言
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Locale.getDefault() is written into the current configuration and pushed back with
        // updateConfiguration, so text resources follow the system language.
        conf.locale = Locale.getDefault();
        res.updateConfiguration(conf, dm);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 将当前activity移除管理者中
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenshotGuard.applyScreenshotFlag(this, true);

        //在Resume判断app是否锁定
        if (!CCPApplication.getInstance().isAppActive()) {
            // isAppActive is false only after onStop found the app out of the foreground, so the
            // elapsed-time check runs once per return from the background, not on every switch
            // between screens.
            CCPApplication.getInstance().setAppActive(true);
            //后台到前台时间差
            SharedPreferences sp = getSharedPreferences("APP_LOCK", Activity.MODE_PRIVATE);
            long beforeExitTime = sp.getLong("EXIT_TIME", 0);
            // Elapsed milliseconds since the stored exit time. If EXIT_TIME was never saved, the
            // default 0 makes this the whole current epoch time, so any non-zero timeout locks.
            Long goTime = (Long.valueOf(System.currentTimeMillis())) - beforeExitTime;//前台到后台时间
            Logger.logText("后台时间差" + goTime);
            int lockTime = getLockTimeout();
            Logger.logText("锁定时间" + lockTime);
            // The timeout is in seconds, and 0 turns the lock off. For example, lockTime 300 locks
            // only when the app was away for more than 300000 ms.
            if (lockTime != 0 && goTime > lockTime * 1000) {
                Logger.logText(">>>appLock");
                CCPApplication.getInstance().setAppLocked(true);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The exit time is stored and the app marked inactive only when ForegroundChecker reports
        // the app out of the foreground, not when one of its own screens stops.
        if (!ForegroundChecker.isAppInForeground(getApplicationContext())) {
            //记录退出时间
            SharedPreferences sp = getSharedPreferences("APP_LOCK", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            Long exitTime = Long.parseLong(System.currentTimeMillis() + "");
            editor.putLong("EXIT_TIME", exitTime);
            editor.apply();
            Logger.logText("记录退出应用时间戳" + exitTime);
            CCPApplication.getInstance().setAppActive(false);
        }
    }

    /**
     * 获取超时锁定时间
     */
    public int getLockTimeout() {
        //锁定时间
        NewHospitalBean newHospitalBean = DbManager.getInstance().getFileStore().getHospital();
        // Read by onResume as seconds. With no stored hospital this returns 0, which disables the
        // lock.
        if (newHospitalBean != null) {
            return newHospitalBean.getOrganizationConfig().getAccountDataTimeout();
        }
        return 0;
    }


    /**
     * 初始化主界面头部数据
     */
    protected void initHeadViews() {
        // titleBarView is looked up only while still null, so a subclass may assign it first; the
        // other views are looked up again on each call. Call this after setContentView; rightText
        // is used at once, so the layout must contain it.
        if (titleBarView == null) {
            titleBarView = findViewById(R.id.ll_basehead);
        }
        titleOptionView = findViewById(R.id.ll_basehead_title_option);
        optionIcon = (ImageView) findViewById(R.id.iv_basehead_option);
        backIcon = (ImageView) findViewById(R.id.iv_basehead_back);
        // 从控件获取每个基本组件
        CircleImageView circleImageView = (CircleImageView) findViewById(R.id.cim_user_face);
        titleLayout = (LinearLayout) findViewById(R.id.ll_basehead_title);
        titleText = (TextView) findViewById(R.id.tv_basehead_title);
        ImageView titleImageView = (ImageView) findViewById(R.id.iv_basehead_image);
        titleOptionText = (TextView) findViewById(R.id.tv_basehead_option_title);
        rightIcon = (ImageView) findViewById(R.id.iv_basehead_right);
        rightText = findViewById(R.id.tv_basehead_right_text);
        rightText.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
        ImageView refreshIcon = (ImageView) findViewById(R.id.iv_basehead_refresh);
        ImageView createEmrIcon = (ImageView) findViewById(R.id.iv_basehead_create_record);
        ImageView shareIcon = (ImageView) findViewById(R.id.iv_basehead_share);

        //相关病历相关
        emrSummaryView = findViewById(R.id.ll_basehead_emr_summary);
        // Patient summary views; findViewById leaves them null when the layout lacks these ids.
        emrTitleText = findViewById(R.id.tv_basehead_emr_title);
        patientNameText = findViewById(R.id.tv_basehead_patient_name);
        patientBedIdText = findViewById(R.id.tv_basehead_patient_bedId);
        patientAgeText = findViewById(R.id.tv_basehead_patient_age);
    }

}
