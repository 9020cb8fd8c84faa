/*
 * Settings screen for the gesture lock. On every resume it reads a state number from
 * GestureLockManager, then sets the switch image and shows or hides the change-gesture row to
 * match. A tap on the switch either writes a new state or opens another screen, and it always acts
 * on the lockState cached at the last refresh. When the create or verify screen closes, onResume
 * runs again, so the switch shows whatever those screens saved.
 */
package com.elviro.annetconsultation.activity.gesturelocksetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.activity.gesturepassword.GesturePasswordActivity;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 手势设置
 */
public class GestureLockSettingActivity extends MVPBaseActivity<GestureLockSettingView, Object>
        implements View.OnClickListener, GestureLockSettingView {

    //手势工具
    private GestureLockManager gestureLockHelper;
    private LinearLayout useLayout; //手势是否开启
    private ImageView useSwitchImage;
    private LinearLayout resetLayout;   //修改手势密码
    private ImageView backButton;    //返回按钮
    /**
     * Last value read from GestureLockManager; the switch code treats 0 as no gesture saved, 1 as
     * saved but off, and 2 as on.
     */
    private int lockState;  //锁定状态

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_password_setting);
        initViews();
        // The manager is fetched after initViews, and it is first used in onResume, which runs
        // after onCreate.
        gestureLockHelper = GestureLockManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUseState();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        useSwitchImage = (ImageView) findViewById(R.id.iv_use_gesture_lock);
        useLayout = (LinearLayout) findViewById(R.id.ll_gesture_lock_use);
        useLayout.setOnClickListener(this);
        resetLayout = (LinearLayout) findViewById(R.id.ll_gesture_lock_reset);
        resetLayout.setOnClickListener(this);
    }

    /**
     * 刷新开关状态
     */
    private void refreshUseState() {
        // A value other than 0, 1 or 2 matches no case and leaves the image and row as they were.
        lockState = gestureLockHelper.getLockState();
        switch (lockState) {
            case 0:
            case 1:
                //没有手势密码 或者关闭状态
                useSwitchImage.setImageResource(R.drawable.off_switch);
                // INVISIBLE keeps the row's space in the layout, so the rows around it do not move
                // when it is hidden.
                resetLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                //已经开启
                useSwitchImage.setImageResource(R.drawable.on_switch);
                resetLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击退出按钮
            case R.id.btn_back:
                finish();
                break;
            //点击开启/关闭手势密码
            case R.id.ll_gesture_lock_use:
                // Example: state 1 (off) is written as 2, and the refresh shows the on image and
                // reveals the reset row. State 2, or any other value, is written as 1.
                switch (lockState) {
                    case 0:
                        //没有设置手势密码，跳转到设置手势密码界面
                        Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
                        // No state is written here; the switch is read again in onResume when this
                        // screen comes back to the front.
                        startActivity(intent);
                        break;
                    case 1:
                        //关闭状态，开启手势密码
                        gestureLockHelper.setLockState(2);
                        refreshUseState();
                        break;
                    default:
                        //其他状态，关闭手势密码
                        gestureLockHelper.setLockState(1);
                        refreshUseState();
                        break;
                }
                break;
            //点击修改手势密码
            case R.id.ll_gesture_lock_reset:
                Intent intent = new Intent(this, GesturePasswordActivity.class);
                // This extra makes GesturePasswordActivity treat the visit as coming from
                // settings: it asks for the original gesture, lets back close it, and opens the
                // create screen on success.
                intent.putExtra("activity", "GestureLockSettingActivity");
                startActivity(intent);
                break;
        }
    }

}
