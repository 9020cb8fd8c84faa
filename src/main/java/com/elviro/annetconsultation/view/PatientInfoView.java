/*
 * Fills an inflated patient-information card from either a PatientBean or a Consultation, and both
 * setPatientInfo overloads apply the same display rules through different getters. Each
 * constructor inflates the layout and caches its child views, so every setter can be called right
 * after construction. Gender, treatment type and patient number decide which text is shown and
 * which rows are hidden. setPatientName changes only the name line.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

public class PatientInfoView extends RelativeLayout {

    private TextView nameText;
    private TextView ageText;
    private TextView sexText;
    private LinearLayout bedNoLayout;
    private TextView bedNoText;
    private TextView hospitalNoLabel;
    private LinearLayout hospitalNoLayout;
    private TextView hospitalNoText;
    private TextView hospitalNameText;

    public PatientInfoView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout to this view and returns this view
        // itself. That is why the result can be cast to RelativeLayout, and why the plain
        // findViewById on this at the end finds the same children.
        RelativeLayout relativeLayout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_patient_information, this);

        nameText = relativeLayout.findViewById(R.id.tv_patient_name);
        ageText = relativeLayout.findViewById(R.id.tv_patient_age);
        sexText = relativeLayout.findViewById(R.id.tv_patient_sex);
        bedNoLayout = relativeLayout.findViewById(R.id.ll_bed_no);
        hospitalNoLayout = relativeLayout.findViewById(R.id.ll_hospital_number);
        bedNoText = relativeLayout.findViewById(R.id.tv_patient_bed_number);
        hospitalNoLabel = relativeLayout.findViewById(R.id.tv_hospital_number);
        hospitalNoText = relativeLayout.findViewById(R.id.tv_patient_hospital_number);
        hospitalNameText = findViewById(R.id.tv_patient_hospital_name_text);
    }

    public void setPatientInfo(PatientBean consultation) {
        nameText.setText(consultation.getPatientName());
        ageText.setText(consultation.getAge());
        // "1" maps to 男 and any other non-empty value to 女; a value StringUtils.isEmpty treats as
        // empty leaves the field blank.
        sexText.setText(StringUtils.isEmpty(consultation.getGender()) ? "" : "1".equals(consultation
                .getGender()) ? "男" : "女");
        // Treat type "1" relabels the number row with the outpatient string and hides the bed row.
        // Any other value, null included, keeps the label and shows the bed number.
        if ("1".equals(consultation.getTreatType())) {
            hospitalNoLabel.setText(StringUtils.getStringResource(R.string.outpatient_service_name));
            bedNoLayout.setVisibility(View.GONE);
        } else {
            bedNoText.setText(consultation.getBedNo());
        }
        String hospNo = consultation.getPatientNo();
        // An empty patient number hides its whole row instead of showing a blank value.
        if (StringUtils.isEmpty(hospNo)) {
            hospitalNoLayout.setVisibility(View.GONE);
        } else {
            hospitalNoText.setText(hospNo);
        }

        // Hospital and department are joined with three spaces, and string concatenation writes a
        // null part as the text null.
        String hospitalInfo = consultation.getHospital() + "   " + consultation.getDeptName();
        hospitalNameText.setText(hospitalInfo);
    }

    public void setPatientName(String patientName) {
        nameText.setText(patientName);
    }

    public PatientInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PatientInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Follows the same rules as the PatientBean overload but reads the patient-prefixed getters,
     * with the sno type taking the role of the treat type.
     */
    public void setPatientInfo(Consultation consultation) {
        nameText.setText(consultation.getPatientName());
        ageText.setText(consultation.getPatientAge());
        sexText.setText(StringUtils.isEmpty(consultation.getPatientGender()) ? "" : "1".equals(consultation
                .getPatientGender()) ? "男" : "女");
        if ("1".equals(consultation.getPatientSnoType())) {
            hospitalNoLabel.setText(StringUtils.getStringResource(R.string.outpatient_service_name));
            bedNoLayout.setVisibility(View.GONE);
        } else {
            bedNoText.setText(consultation.getPatientBedNo());
        }
        String hospNo = consultation.getPatientNo();
        if (StringUtils.isEmpty(hospNo)) {
            hospitalNoLayout.setVisibility(View.GONE);
        } else {
            hospitalNoText.setText(hospNo);
        }

        String hospitalInfo = consultation.getPatientHospital() + "   " + consultation
                .getPatientDepartment();
        hospitalNameText.setText(hospitalInfo);
    }
}
