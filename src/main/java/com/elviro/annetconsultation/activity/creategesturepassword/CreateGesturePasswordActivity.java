/*
 * Screen where the user draws a new gesture lock pattern twice, and once both draws agree, has the
 * presenter save it. The lock view reports each draw. The first matched draw is stored as the
 * view's answer, and the next matched draw triggers the save. On a server success, the pattern
 * string, lock state 2 and a leave time go into GestureLockManager before the screen closes. On
 * failure the stored lock data is cleared and the screen closes.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.view.gesturepassword.GesturePasswordTip;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 设置手势密码
 */
public class CreateGesturePasswordActivity extends MVPBaseActivity<CreateGesturePasswordView, CreateGesturePasswordPresenterImpl> implements CreateGesturePasswordView, View.OnClickListener {

    private ImageView backButton;

    private GesturePasswordTip tipView;
    private TextView tipText;
    private GestureLockViewGroup lockView;

    /**
     * Counts matched draws: 0 before a pattern is stored and 1 while waiting for the confirmation;
     * it is reset to 0 on any mismatch.
     */
    private int attemptCount = 0;

    private GestureLockManager passwordStore;

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        tipView = findViewById(R.id.gpt_tip);
        tipText = findViewById(R.id.tv_tip);
        lockView = findViewById(R.id.glvg_password);

        lockView.setPasswordListener(new GestureLockViewGroup.PasswordListener() {

            @Override
            public void onSelected(List<Integer> newPassword) {
                // Updates the tip preview with the points as they are selected.
                tipView.setPassword(newPassword);
            }

            @Override
            public void onComplete(boolean match, List<Integer> newPassword) {
                if (newPassword == null) return;
                // A pattern under four points shows a toast and changes no state, so the user
                // stays in the same step.
                if (newPassword.size() < 4) {
                    Toast.makeText(CreateGesturePasswordActivity.this, "手势密码最少要有4位", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (match) {
                    attemptCount++;
                    //第一次输入，第二次校验
                    if (attemptCount == 1) {
                        // Stores this pattern in the lock view as the answer for the confirming
                        // draw.
                        lockView.setmAnswer(newPassword);
                        tipText.setText(getString(R.string.create_password_again));
                    } else {
                        presenter.savePassword(newPassword);
                    }
                } else {
                    // A mismatch restarts from the first draw and clears the stored answer.
                    attemptCount = 0;
                    lockView.setmAnswer(null);
                    tipText.setText(getString(R.string.create_password_error));
                }
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture_password);
        initViews();

        // Only the save callbacks use this, and they arrive after a network reply, so setting it
        // after initViews is enough.
        passwordStore = GestureLockManager.getInstance(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPasswordSaved(String newPassword) {
        Toast.makeText(CreateGesturePasswordActivity.this, "设置手势密码成功", Toast.LENGTH_SHORT).show();
        //设置新密码（setPassword 不提交，随后 setLockState 提交；saveLeaveTime 在手势验证页未销毁时不提交）
        passwordStore.setPassword(newPassword);
        //设置手势锁状态
        passwordStore.setLockState(2);
        passwordStore.saveLeaveTime();
        finish();
    }

    @Override
    public void onPasswordSaveFailed(String code, String errorMsg) {
        Toast.makeText(CreateGesturePasswordActivity.this, "设置手势密码失败", Toast.LENGTH_SHORT).show();
        passwordStore.clear();
        finish();
    }
}
