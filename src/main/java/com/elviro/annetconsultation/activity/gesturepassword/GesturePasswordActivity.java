/*
 * Gesture unlock screen. It loads the saved gesture from GestureLockManager, gives it to
 * GestureLockViewGroup as the expected answer, and reacts to each completed attempt. A match
 * either closes the screen or, when opened from settings, moves on to creating a new gesture;
 * repeated misses count down to a full logout. The manager's check is turned off in onCreate and
 * back on in onDestroy, so the two calls bracket this screen's lifetime. The "activity" extra from
 * the settings screen decides the prompt text, the success path and whether back is allowed.
 */
package com.elviro.annetconsultation.activity.gesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势登录
 */
public class GesturePasswordActivity extends MVPBaseActivity<GesturePasswordView, Object> implements GesturePasswordView, View.OnClickListener {

    private TextView tipView;                       //提示文本
    private GestureLockViewGroup lockView;          //手势视图
    private TextView forgetPasswordView;            //忘记手势密码文本
    private PrefsHelper prefs;                      //公共存储工具对象
    private GestureLockManager gestureHelper;       //手势密码管理工具对象
    /**
     * Counts failed attempts for this screen instance only, starting again at 0 whenever a new
     * instance is created.
     */
    private int errorCount = 0;                     //手势错误次数
    /**
     * Must be set before initViews, because initViews picks the prompt text from it.
     */
    private boolean fromSettings = false;           //是否是点击设置按钮跳入

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password);
        //判断手势密码跳转到手势密码登录界面的来源
        String intentType = getIntent().getStringExtra("activity");
        if (intentType != null && intentType.equals("GestureLockSettingActivity")) {
            fromSettings = true;
        }
        initViews();           //初始化视图
        initHelpers();         //初始化手势密码方法
        // initHelpers has to run before this, so gestureHelper exists here and in
        // loadSavedGesture.
        gestureHelper.setRecordLeaveTime(false);
        loadSavedGesture();    //加载手势密码
    }

    /**
     * 加载手势密码
     */
    private void loadSavedGesture() {
        String password = gestureHelper.getPassword();
        List<Integer> answer = new ArrayList<>();
        // With no saved password the answer list stays empty and is still given to the view.
        if (password != null) {
            int passNums = password.length();
            for (int i = 0; i < passNums; i++) {
                // Each character becomes its digit by subtracting 48, the code of '0'; for example
                // "0347" becomes [0, 3, 4, 7].
                int code = password.charAt(i);     //这是一个对数码转换的过程
                code -= 48;
                answer.add(code);
            }
        }
        setAnswer(answer);                          //向视图中设值手势密码
    }

    /**
     * 初始化手势密码管理工具方法
     */
    private void initHelpers() {
        gestureHelper = GestureLockManager.getInstance(this);   //手势密码管理工具
        prefs = PrefsHelper.getInstance();  //个人信息管理工具
        prefs.open(this, "user_info");   //获取个人信息公共存储对象
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //界面提示文本
        tipView = (TextView) findViewById(R.id.tv_tip);
        if (fromSettings) {
            tipView.setText(R.string.input_original_gesture_password);
        }
        //手势控制类
        lockView = (GestureLockViewGroup) findViewById(R.id.glvg_password);
        //忘记手势密码文本
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        //设置文本颜色随主题变化
        forgetPasswordView.setTextColor(getResources().getColor(ThemeResources.getAccentColor()));
        //点击忘记密码，跳入重新登录页面
        forgetPasswordView.setOnClickListener(this);
    }

    /**
     * 设置手势密码
     */
    private void setAnswer(List<Integer> list) {
        // The listener's onComplete reports whether the drawn gesture matched this answer list.
        lockView.setmAnswer(list);
        lockView.setPasswordListener(new GestureLockViewGroup.PasswordListener() {
            @Override
            public void onSelected(List<Integer> list) {
            }

            @Override
            public void onComplete(boolean match, List<Integer> list) {
                if (match) {//密码正确
                    //如果是从“手势设置”按钮跳进去的，跳转到“创建手势密码”界面
                    if (fromSettings) {
                        // finish after startActivity removes this screen, so back from the create
                        // screen does not return to the check.
                        startActivity(new Intent(GesturePasswordActivity.this, CreateGesturePasswordActivity.class));
                        finish();
                    } else {
                        //返回原界面
                        finish();
                    }
                } else {  //密码错误
                    // 手势解锁失败次数+1
                    errorCount++;
                    // 密码输入错误5次,清空密码并跳到登录页面
                    if (errorCount == 5) {
                        // Example: after the 3rd miss the tip shows 5 - 3 = 2 tries left; the 5th
                        // miss logs the user out.
                        Toast.makeText(GesturePasswordActivity.this, "你已经错误5次，请重新登录！", Toast.LENGTH_SHORT).show();
                        logout();
                    } else {
                        //提示用户还可以输入次数
                        String errorStr = String.format(StringUtils.getStringResource(R.string.gesture_password_error), 5 - errorCount);
                        UiHelper.setTextViewText(tipView, errorStr);
                        UiHelper.setTextColorRes(tipView, R.color.password_error_red);
                    }
                }
            }
        });
    }

    /**
     * 点击忘记密码
     */
    private void onForgetPassword() {
        //清除手势密码
        gestureHelper.clear();
        // The saved gesture is cleared before the login screen opens; this screen is not finished
        // here, so it stays on the back stack.
        startActivity(new Intent(this, LoginActivity.class));
    }
    /**
     * 注销当前登录账号程序
     */
    private void logout() {
        // 设置当前已退出登录
        prefs.put("login_state", false);
        // Logout order: the login flags in the "user_info" store are reset first, then local IM
        // data is cleared, tracked activities are finished, the IM and VPN sessions are closed,
        // and finally the login screen opens.
        prefs.put("password", "");
        //清空腾讯IM本地数据
        TencentImManager.clearLocalData();
        //退出所有Activity
        ActivityStack.getInstance().finishAllActivities();
        // 退出IM账号
        IMSessionManager imSessionManager = IMSessionManager.getInstance();
        if (imSessionManager != null) {
            try {
                // A failure here is only logged, so the VPN logout and the move to the login
                // screen still happen.
                imSessionManager.logout2();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // 断开VPN
        VpnManager vpnManager = VpnManager.getInstance();
        vpnManager.logout();
        // 跳转到登陆界面
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击忘记密码事件
            case R.id.tv_forget_password:
                onForgetPassword();
                break;
        }
    }

    /**
     * 重写后退建事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed unless the screen was opened from settings, so the unlock check cannot
        // be closed with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && !fromSettings) return true;
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 重写销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns the manager's check back on once the screen is gone, pairing with the call that
        // turned it off in onCreate.
        gestureHelper.setRecordLeaveTime(true);
    }
}
