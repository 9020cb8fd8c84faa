/*
 * Collects a non-empty message and returns it to the caller under "referralMessage" with
 * RESULT_OK; the clear button closes without setting a result. registerReceivers only wires the
 * two buttons, and onClick does the rest.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

public class ReferralDialog extends BaseActivity implements View.OnClickListener{

    private TextView clearView;
    private TextView submitView;
    private EditText messageEdit;

    private void registerReceivers() {

        clearView = (TextView) findViewById(R.id.tv_clear);
        submitView = (TextView) findViewById(R.id.tv_submit);
        messageEdit = (EditText) findViewById(R.id.et_referral_message);

        clearView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_clear:
                finish();
                break;

            case R.id.tv_submit:
                String editInput = messageEdit.getText().toString();

                // Empty input shows the refuse_reason_not_empty toast and keeps the dialog open,
                // so nothing is returned until text is entered.
                if(StringUtils.isEmpty(editInput)){
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.refuse_reason_not_empty));
                }else {
                    Intent backIntent = new Intent();
                    backIntent.setClass(this, ChatActivity.class);
                    backIntent.putExtra("referralMessage",editInput);
                    setResult(RESULT_OK,backIntent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_referral_edit);
        registerReceivers();
    }

}
