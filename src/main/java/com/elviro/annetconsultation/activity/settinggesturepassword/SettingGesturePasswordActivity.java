/*
 * Screen that offers to create a gesture lock. onCreate inflates the layout, wires three buttons,
 * then calls clear on the GestureLockManager instance. The create button opens the creation screen
 * and finishes this one, so going back from there skips this screen. The back and skip buttons
 * simply finish.
 */
package com.elviro.annetconsultation.activity.settinggesturepassword;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.creategesturepassword.CreateGesturePasswordActivity;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.GestureLockManager;
import com.elviro.annetconsultation.yblxt.R;

/**
 * Has no presenter of its own; the presenter type parameter is Object.
 */
public class SettingGesturePasswordActivity extends MVPBaseActivity<SettingGesturePasswordView, Object>
        implements SettingGesturePasswordView, View.OnClickListener {

    private TextView skipButton;
    private ImageView backButton;
    private Button createButton;

    private void initViews() {
        createButton = (Button) findViewById(R.id.btn_create);
        // The button background comes from ThemeResources, so it follows the current theme rather
        // than a fixed resource.
        createButton.setBackgroundResource(ThemeResources.getButtonSelector());
        createButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        skipButton = (TextView) findViewById(R.id.skip_gestures_password);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create: {
                Intent intent = new Intent(this, CreateGesturePasswordActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack once creation starts.
                finish();
                break;
            }
            case R.id.btn_back:
            // Back and skip share one branch, and both leave without creating a gesture.
            case R.id.skip_gestures_password: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gesture_password);
        initViews();
        // Runs each time the screen is created, after the views are wired.
        GestureLockManager.getInstance(this).clear();
    }
}
