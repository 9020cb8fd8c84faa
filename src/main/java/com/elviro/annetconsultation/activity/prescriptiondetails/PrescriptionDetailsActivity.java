/*
 * Shows the details of one prescription that arrives in the launching Intent under the key
 * "Prescription", with a patient header filled from a "patientBean" object read through
 * BeanJsonParser. onCreate inflates the layout and then calls initViews, which binds every view
 * and watermarks the screen. It then takes the prescription from the Intent and fills the patient
 * header and the prescription fields, in that order. Both fill methods write to fields that
 * initViews assigns, so they must run after it. A missing patient or prescription makes its method
 * return early and leaves that section as the layout defines it.
 */
package com.elviro.annetconsultation.activity.prescriptiondetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;

public class PrescriptionDetailsActivity extends MVPBaseActivity<PrescriptionDetailsView, Object> implements PrescriptionDetailsView {

    /**
     * Stays null when the extra is absent or is not a Prescription, and showPrescription then
     * fills nothing.
     */
    public Prescription prescription;

    private ImageView backButton;

    private TextView nameText;
    private TextView bedText;
    private TextView ageText;

    private TextView itemNameText;
    private TextView recipeTypeText;
    private TextView skinTestText;
    private TextView limitFlagText;
    private TextView urgentFlagText;

    private TextView groupIdText;
    private TextView qtyText;
    private TextView qtyUnitText;
    private TextView doseOnceText;
    private TextView doseUnitText;
    private TextView recipeAvgeCodeText;
    private TextView recipeAverageText;
    private TextView useNameText;
    private TextView timesText;
    private TextView drugSumText;
    private TextView beginDateText;
    private TextView recipeDeptText;
    private TextView doctorNameText;
    private TextView fsubDeptText;
    private TextView operateDateText;
    private TextView fexecDeptText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_details);

        // Must come before the show methods, because they dereference the view fields assigned
        // here and would throw on null views.
        initViews();

        Serializable obj = this.getIntent().getSerializableExtra("Prescription");
        // Only a Prescription is accepted; instanceof already rejects null, and any other
        // Serializable under this key is ignored.
        if (obj != null && obj instanceof Prescription) {
            prescription = (Prescription) obj;
        }

        this.showPatientInfo();
        this.showPrescription();

    }

    /**
     * 显示病人信息
     */
    @SuppressLint("SetTextI18n")
    private void showPatientInfo() {
        // The patient comes from BeanJsonParser under the key "patientBean", not from the Intent;
        // when nothing is stored, the whole header keeps its layout state.
        PatientBean patientInfo = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patientInfo == null) {
            return;
        }
        String name = patientInfo.getPatientName();
        String bed = patientInfo.getBedNo();
        String age = patientInfo.getAge();

        // The name alone is also hidden when it is only whitespace, since "  " trims to empty; bed
        // and age are not trimmed, so a bed of " " would show as " 床".
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(name.trim())) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(name);
        }

        if (StringUtils.isEmpty(bed)) {
            bedText.setVisibility(View.GONE);
        } else {
            bedText.setVisibility(View.VISIBLE);
            // A unit suffix is appended, so bed "12" shows as "12床" and age "45" as "45岁".
            bedText.setText(bed + "床");
        }

        if (StringUtils.isEmpty(age)) {
            ageText.setVisibility(View.GONE);
        } else {
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(age + "岁");
        }

    }

    /**
     * 显示处方信息
     */
    private void showPrescription() {
        if (prescription == null) {
            return;
        }

        // Each field passes through UiHelper.setText as an Object, so one call covers whatever
        // type the getter returns.
        UiHelper.setText(itemNameText, prescription.getItem_name());
        // An empty recipe type is not hidden but shown as the fallback label "其他".
        if (StringUtils.isEmpty(prescription.getRecipe_type())) {
            recipeTypeText.setText("其他");
        } else {
            recipeTypeText.setText(prescription.getRecipe_type());
        }

        // The skin-test label gets no text here; it is shown whenever the field is non-empty,
        // whatever its value.
        if (StringUtils.isEmpty(prescription.getSkin_test())) {
            skinTestText.setVisibility(View.GONE);
        } else {
            skinTestText.setVisibility(View.VISIBLE);
        }

        // The badge appears only for the exact string "2", and "1", empty or any other value hides
        // it; isEmpty is tested first, so a null value never reaches equals.
        if (!StringUtils.isEmpty(prescription.getLimit_flag()) && prescription.getLimit_flag().equals("2")) {
            limitFlagText.setVisibility(View.VISIBLE);
        } else {
            limitFlagText.setVisibility(View.GONE);
        }

        // Same rule as the limit badge: only "2" shows the urgent label.
        if (!StringUtils.isEmpty(prescription.getUrgent_flag()) && prescription.getUrgent_flag().equals("2")) {
            urgentFlagText.setVisibility(View.VISIBLE);
        } else {
            urgentFlagText.setVisibility(View.GONE);
        }

        UiHelper.setText(groupIdText, prescription.getGroupid());
        UiHelper.setText(qtyText, prescription.getQty());
        UiHelper.setText(qtyUnitText, prescription.getQty_unit());
        UiHelper.setText(doseOnceText, prescription.getDose_once());
        UiHelper.setText(doseUnitText, prescription.getDose_unit());
        UiHelper.setText(recipeAvgeCodeText, prescription.getRecipe_avge_code());
        UiHelper.setText(recipeAverageText, prescription.getRecipe_avge());
        UiHelper.setText(useNameText, prescription.getUse_name());
        UiHelper.setText(timesText, prescription.getTimes());
        UiHelper.setText(drugSumText, prescription.getDrug_sum());
        UiHelper.setText(beginDateText, prescription.getBegin_date());
        UiHelper.setText(recipeDeptText, prescription.getRecipe_dept());
        UiHelper.setText(doctorNameText, prescription.getDoctor_name());
        UiHelper.setText(fsubDeptText, prescription.getFsub_dept());
        UiHelper.setText(operateDateText, prescription.getOperate_date());
        UiHelper.setText(fexecDeptText, prescription.getFexec_dept());
    }

    /**
     * Looks up every widget and sets up the back button and watermark, and must run after
     * setContentView, or findViewById returns null.
     */
    private void initViews() {
        View rootView = findViewById(R.id.sv_root);
        // Draws the selected hospital's label as a watermark over the scroll root, so it covers
        // all of the details content.
        new WatermarkDrawer().applyWatermark(getContext(), rootView, UserSession.getSelectedHospitalLabel(), 1000, 1000);

        backButton = (ImageView) findViewById(R.id.iv_back);
        // Closes the screen without setting a result.
        backButton.setOnClickListener(v -> finish());

        nameText = (TextView) findViewById(R.id.tv_name);
        bedText = (TextView) findViewById(R.id.tv_bed);
        ageText = (TextView) findViewById(R.id.tv_age);

        itemNameText = (TextView) findViewById(R.id.tv_item_name);
        recipeTypeText = (TextView) findViewById(R.id.tv_recipe_type);
        skinTestText = (TextView) findViewById(R.id.tv_skin_test);
        limitFlagText = (TextView) findViewById(R.id.tv_limit_flagv);
        urgentFlagText = (TextView) findViewById(R.id.tv_urgent_flag);

        groupIdText = (TextView) findViewById(R.id.tv_group_id);
        qtyText = (TextView) findViewById(R.id.tv_qty);
        qtyUnitText = (TextView) findViewById(R.id.tv_qty_unit);
        doseOnceText = (TextView) findViewById(R.id.tv_dose_once);
        doseUnitText = (TextView) findViewById(R.id.tv_DOSE_UNIT);
        recipeAvgeCodeText = (TextView) findViewById(R.id.tv_recipe_avge_code);
        recipeAverageText = (TextView) findViewById(R.id.tv_recipe_average);
        useNameText = (TextView) findViewById(R.id.tv_use_name);
        timesText = (TextView) findViewById(R.id.tv_times);
        drugSumText = (TextView) findViewById(R.id.tv_drug_sum);
        beginDateText = (TextView) findViewById(R.id.tv_begin_date);
        recipeDeptText = (TextView) findViewById(R.id.tv_recipe_dept);
        doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
        fsubDeptText = (TextView) findViewById(R.id.tv_fsub_dept);
        operateDateText = (TextView) findViewById(R.id.tv_operate_date);
        fexecDeptText = (TextView) findViewById(R.id.tv_fexec_dept);


    }

}
