/*
 * Shows the video tip dialog with a "don't show again" checkbox that starts checked. Tapping the
 * checkbox row flips the flag and redraws its icon, and confirming saves the flag as NO_TIP in the
 * VIDEO_NO_TIP preferences and returns RESULT_OK.
 */
package com.elviro.annetconsultation.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

public class VideoTipActivity extends BaseActivity implements View.OnClickListener{
    private View confirmButton;
    private View noTipLayout;
    private ImageView noTipCheck;
    private boolean noTip = true;

    /**
     * Draws the check icon from noTip: blue check when set, grey circle otherwise.
     */
    private void registerReceivers() {
        if (noTip) {
            noTipCheck.setBackgroundResource(R.drawable.annet_general_check_blue);
        } else {
            noTipCheck.setBackgroundResource(R.drawable.annet_check_circle_grey);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_finsh:
                registerReceivers();
                //存储
                SharedPreferences preferences = getSharedPreferences("VIDEO_NO_TIP", MODE_APPEND);
                SharedPreferences.Editor editor = preferences.edit();
                // Saved asynchronously with apply(), so finish() below does not wait for the
                // write.
                editor.putBoolean("NO_TIP", noTip);
                Logger.logText("is no tip:"+ noTip);
                editor.apply();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ll_no_tip:
                noTip = !noTip;
                registerReceivers();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_tip);
        confirmButton = findViewById(R.id.ll_finsh);
        confirmButton.setOnClickListener(this);
        noTipLayout = findViewById(R.id.ll_no_tip);
        noTipLayout.setOnClickListener(this);
        noTipCheck = (ImageView) findViewById(R.id.iv_no_tip);

    }

}
