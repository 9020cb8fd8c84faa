/*
 * Shows a static account-summary screen whose one action sends the user to
 * CertificationNameActivity. It sets up the title bar inherited from BaseActivity and closes
 * itself once certification is launched.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class AccountSummaryActivity extends BaseActivity implements
        View.OnClickListener {

    private Button certificationButton;

    /**
     * Calls initHeadViews before touching the inherited title-bar fields, then wires the back icon
     * and the certification button to onClick.
     */
    private void registerReceivers() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.account_summary));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        certificationButton = (Button) findViewById(R.id.btn_summary_to_certification);
        certificationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_summary_to_certification:
                intent = new Intent(this, CertificationNameActivity.class);
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so leaving certification
                // does not return to it.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_summary);

        registerReceivers();
    }
}
