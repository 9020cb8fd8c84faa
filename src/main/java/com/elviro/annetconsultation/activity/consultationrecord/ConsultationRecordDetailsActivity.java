/*
 * Shows one consultation's full details, handed over in the launching intent. Callers use start,
 * which stores the object under "ConsultationDetailsKey". onCreate then finds the views, reads the
 * extra back and binds it. Each TextView gets a fixed label followed by the matching value through
 * UiHelper.setConcatenatedText. If the extra is missing or of another type, every view keeps its
 * layout text.
 */
package com.elviro.annetconsultation.activity.consultationrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;

public class ConsultationRecordDetailsActivity extends AppCompatActivity {

    /**
     * Set only when the intent carried a ConsultationDetails. Otherwise it stays null and bindData
     * does nothing.
     */
    private ConsultationDetails details;

    private TextView applyDeptView;
    private TextView applyDoctorView;
    private TextView applyDateView;

    private TextView nameView;
    private TextView ageView;
    private TextView genderView;
    private TextView zyNoView;

    private TextView consultationDeptView;
    private TextView consultationDocView;
    private TextView consultationDateView;
    private TextView consultationTypeView;
    private TextView applyReasonView;
    private TextView consultationOpinionView;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        applyDeptView = findViewById(R.id.tv_apply_dept);
        applyDoctorView = findViewById(R.id.tv_apply_doctor);
        applyDateView = findViewById(R.id.tv_apply_date);

        nameView = findViewById(R.id.tv_name);
        ageView = findViewById(R.id.tv_age);
        genderView = findViewById(R.id.tv_sex);
        zyNoView = findViewById(R.id.tv_zy_no);

        consultationDeptView = findViewById(R.id.tv_consultation_dept);
        consultationDocView = findViewById(R.id.tv_consultation_doc);
        consultationTypeView = findViewById(R.id.tv_consultation_type);
        consultationDateView = findViewById(R.id.tv_consultation_date);
        applyReasonView = findViewById(R.id.tv_apply_reason);
        consultationOpinionView = findViewById(R.id.tv_consultation_opinion);
    }

    /**
     * The extra key here must match the one readIntent reads. The object is read back with
     * getSerializableExtra, so it travels as a Serializable.
     */
    public static void start(Context context, ConsultationDetails details) {
        Intent intent = new Intent(context, ConsultationRecordDetailsActivity.class);
        intent.putExtra("ConsultationDetailsKey", details);
        context.startActivity(intent);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("ConsultationDetailsKey");
            // The instanceof test also rejects a null extra, so details is assigned only a real
            // ConsultationDetails.
            if (serializable instanceof ConsultationDetails) {
                details = (ConsultationDetails) serializable;
            }
        }
    }

    private void bindData() {
        // With no details, every view keeps its layout text. No labels are written either.
        if (details == null) return;
        UiHelper.setConcatenatedText(applyDeptView, "申请科室：", details.getApplyDept());
        UiHelper.setConcatenatedText(applyDoctorView, "申请医师：", details.getApplyDoctor());
        UiHelper.setConcatenatedText(applyDateView, "申请时间：", details.getApplyDate());
        UiHelper.setConcatenatedText(nameView, "姓名：", details.getName());
        UiHelper.setConcatenatedText(genderView, "性别：", details.getGender());
        UiHelper.setConcatenatedText(ageView, "年龄：", details.getAge());
        UiHelper.setConcatenatedText(zyNoView, "住院号：", details.getZyNo());
        UiHelper.setConcatenatedText(consultationDeptView, "会诊科室：", details.getConsultationDept());
        UiHelper.setConcatenatedText(consultationDocView, "会诊医师：", details.getConsultationDoc());
        UiHelper.setConcatenatedText(consultationDateView, "会诊时间：", details.getConsultationDate());
        UiHelper.setConcatenatedText(consultationTypeView, "会诊类型：", details.getType());
        UiHelper.setConcatenatedText(applyReasonView, "申请原因：", details.getApplyReason());
        UiHelper.setConcatenatedText(consultationOpinionView, "会诊意见：", details.getConsultationOpinion());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_record_details);
        // Views must be found before bindData writes to them, and readIntent must run before
        // bindData so that details is set.
        initViews();
        readIntent();
        bindData();
    }
}
