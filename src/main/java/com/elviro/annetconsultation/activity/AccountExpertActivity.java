/*
 * Shows a static "expert" screen with a header and one button. The button opens
 * CertificationNameActivity and closes this screen. The back icon simply closes it.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class AccountExpertActivity extends BaseActivity implements View.OnClickListener {
    private Button certificationButton;

    /**
     * Despite its name, this sets up the header and the certification button. It must run after
     * setContentView so findViewById can find the button.
     */
    private void registerReceivers() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.accout_expert));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        certificationButton = (Button) findViewById(R.id.btn_expert_to_certification);
        certificationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_expert_to_certification:
                // finish() follows startActivity, so pressing back in the certification screen
                // does not return here.
                startActivity(new Intent(AccountExpertActivity.this, CertificationNameActivity.class));
                finish();
                break;
            case R.id.iv_basehead_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_expert);
        // Called after setContentView, because the views it looks up come from that layout.
        registerReceivers();
    }

}
