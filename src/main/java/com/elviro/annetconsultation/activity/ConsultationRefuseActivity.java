/*
 * Collects a reason for refusing a consultation invitation and returns it to the calling screen as
 * the activity result.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 拒绝会诊邀请：填写拒绝理由，以 "affirm" 返回给会诊聊天界面
 */
public class ConsultationRefuseActivity extends BaseActivity implements View.OnClickListener {

    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the referral edit layout and only changes the hint of its text field.
        setContentView(R.layout.view_referral_edit);
        reasonEdit = (EditText) findViewById(R.id.et_referral_message);
        reasonEdit.setHint(R.string.consult_refuse_reason_hint);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_clear acts as cancel: finishing without setResult leaves the caller with
        // RESULT_CANCELED and no data.
        if (v.getId() == R.id.tv_clear) {
            finish();
            return;
        }
        String reason = reasonEdit.getText().toString();
        // An empty reason keeps the screen open; the text is not trimmed before this check.
        if (StringUtils.isEmpty(reason)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.refuse_reason_not_empty));
            return;
        }
        Intent data = new Intent();
        data.putExtra("affirm", reason);
        setResult(RESULT_OK, data);
        finish();
    }
}
