/*
 * Shows the fee, message and patient label of the medical record passed in under
 * "medicalRecordBean", and offers a return row that opens that record in MedicalRecordActivity.
 * onCreate sets the content view before registerReceivers, which looks up the views and fills
 * them. onClick either closes the page, or starts the detail page and then closes this one.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

public class RecordReceivablesActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate and used to start the detail page.
     */
    private Context context;
    private MedicalRecordBean medicalRecord;

    private ImageView backView;

    private TextView  nameView;
    private TextView  feeView;
    private TextView  messageView;

    private View  returnView;


    private void registerReceivers() {

        backView = (ImageView) findViewById(R.id.iv_receivables_record_back);
        backView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.tv_record_receivables_name);
        feeView = (TextView) findViewById(R.id.tv_record_receivables_fee);
        messageView = (TextView) findViewById(R.id.tv_record_receivables_message);
        returnView = findViewById(R.id.ll_record_return);
        returnView.setOnClickListener(this);

        // The extra must be present, since the fields below are read from it without a null check.
        medicalRecord = (MedicalRecordBean) getIntent().getSerializableExtra("medicalRecordBean");

        String fee = medicalRecord.getFee();
        String message = medicalRecord.getMessage();
        String name = medicalRecord.getPatientName();
        // An empty name is replaced by a fixed unknown-patient prefix plus the pepple_record
        // resource; otherwise the ones_record resource is appended to the name.
        if(!StringUtils.isEmpty(name)){
            name = name + StringUtils.getStringResource(R.string.ones_record);
        }else{
            name = "未知姓名患者的"+StringUtils.getStringResource(R.string.pepple_record);
        }

        feeView.setText(StringUtils.formatTwoDecimals(fee));
        messageView.setText(message);
        nameView.setText(name);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_receivables_record_back:
                finish();
                break;
            case R.id.ll_record_return:

                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.to_record));
                // 跳转病历详情
                medicalRecord.setRECORD_MODE(3);
                Intent intent = new Intent();
                intent.setClass(context,MedicalRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("medicalRecordBean", medicalRecord);
                intent.putExtras(bundle);
                context.startActivity(intent);
                finish();
                break;

                default:
                    break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = RecordReceivablesActivity.this;
        setContentView(R.layout.activity_record_receivables);

        registerReceivers();
    }
}
