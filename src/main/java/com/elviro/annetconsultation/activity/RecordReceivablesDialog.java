/*
 * Shows a medical record's fee, message and patient label and lets the user accept the record.
 * Pressing the receive row disables it and sends request 10609 with the record's redirect id and
 * the current user id. On success, the same launching intent, still carrying the record, is
 * redirected to RecordReceivablesActivity and this screen closes. A failed response only shows a
 * toast.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

public class RecordReceivablesDialog extends BaseActivity implements View.OnClickListener {

    private Context context;

    private MedicalRecordBean medicalRecord;

    private ImageView backView;

    private TextView nameView;
    private TextView feeView;
    private TextView messageView;
    private View receiveView;

    private void registerReceivers() {

        backView = (ImageView) findViewById(R.id.iv_receivables_record_back);
        backView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_record_receivables_name);
        feeView = (TextView) findViewById(R.id.tv_record_receivables_fee);
        messageView = (TextView) findViewById(R.id.tv_record_receivables_message);

        receiveView = findViewById(R.id.ll_record_receivables);
        receiveView.setOnClickListener(this);

        // The record extra must be present, since its fields are read without a null check.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");

        String fee = medicalRecord.getFee();
        String message = medicalRecord.getMessage();
        String name = medicalRecord.getPatientName();
        if (!StringUtils.isEmpty(name)) {
            name = name + StringUtils.getStringResource(R.string.ones_record);
        } else {
            name = "未知姓名患者的" + StringUtils.getStringResource(R.string.pepple_record);
        }

        feeView.setText(StringUtils.formatTwoDecimals(fee));
        messageView.setText(message);
        nameView.setText(name);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_receivables_record_back:
                finish();
                break;

            case R.id.ll_record_receivables:
                // The row stays unclickable until a response arrives, so repeated taps cannot send
                // a second request.
                receiveView.setClickable(false);

                requestReceivables(medicalRecord);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = RecordReceivablesDialog.this;
        setContentView(R.layout.dialog_record_receivables);

        registerReceivers();
    }


    private void requestReceivables(final MedicalRecordBean medicalRecordBean) {

        String medicalRedirectId = medicalRecordBean.getMedicalRedirectId();

        // With no redirect id, no request is sent.
        if (StringUtils.isEmpty(medicalRedirectId)) return;

        String[] keyMaps = new String[]{"medicalRedirectId", "receiverId"};
        String[] vlaMaps = new String[]{medicalRecordBean.getMedicalRedirectId(), UserSession.getUserId()};

        new RequestTask<Object>() {

            @Override
            protected void onPostExecute(String s) {

                RequestNetDataBean result = BeanJsonParser.parseRequestNetDataBean(s);
                // The row is re-enabled for every response, including failed ones.
                receiveView.setClickable(true);

                // Success is decided by checkRequestSucces. A null parse result and any other
                // status show receipts_fail, while status code "6002" shows have_receipt.
                if (result != null && result.checkRequestSucces()) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.receipts_success));

                    // Reusing getIntent keeps the medicalRecordBean extra, so the next screen
                    // reads the same record.
                    Intent intent = RecordReceivablesDialog.this.getIntent();
                    intent.setClass(context, RecordReceivablesActivity.class);
                    context.startActivity(intent);
                    finish();
                } else if (null == result) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.receipts_fail));
                } else if ("6002".equals(result.getStatusCode())) {
                    // 已接收
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.have_receipt));
                }else{
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.receipts_fail));
                }
            }
        }.executeProxy(10609, keyMaps, vlaMaps);
    }



}
