/*
 * Shows an incoming consultation or referral invitation and lets the user either dismiss it or
 * open the chat for that consultation. The title depends on the consultation type. The message is
 * either the passed descMsg or a line built from the patient's hospital, department and name.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 收到会诊/转诊邀请时弹出：忽略，或进入会诊聊天界面（在聊天界面接受或拒绝）
 */
public class ConsultationInvitationActivity extends BaseActivity implements View.OnClickListener {

    private Consultation consultation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_invitation);
        consultation = (Consultation) getIntent().getSerializableExtra("consultation");
        // 转诊（CONSULTATION_TYPE 1）带有描述消息
        String descMsg = getIntent().getStringExtra("descMsg");
        TextView titleText = (TextView) findViewById(R.id.tv_invitation_title);
        TextView messageText = (TextView) findViewById(R.id.tv_invitation_message);
        titleText.setText(consultation.getCONSULTATION_TYPE() == 1
                ? R.string.consult_referral_invitation_title : R.string.consult_invitation_title);
        // With no descMsg, the text is a fixed label followed by the three fields separated by
        // spaces.
        messageText.setText(!StringUtils.isEmpty(descMsg) ? descMsg
                : "\u4f1a\u8bca\u60a3\u8005\u4e3a\uff1a" + consultation.getPatientHospital() + " "
                + consultation.getDepartmentName() + " " + consultation.getPatientName());
        findViewById(R.id.tv_invitation_ignore).setOnClickListener(this);
        findViewById(R.id.tv_invitation_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The chat screen gets every extra this screen was started with, plus the consultation's
        // sessionId; either button then closes this screen.
        if (v.getId() == R.id.tv_invitation_view) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtras(getIntent());
            intent.putExtra("sessionId", consultation.getSessionId());
            startActivity(intent);
        }
        finish();
    }
}
