/*
 * A form for building one new medication order for a drug passed in the launching intent.
 * readIntentExtras loads the drug, the hospital and the temporary/long-term flag, then fills the
 * read-only fields. Each clickable row delegates to the presenter, which opens a picker activity;
 * the answer returns through onActivityResult and handleResult to one of the show methods, which
 * fills the matching text view. Submitting copies the displayed texts into an AdviceModelBean,
 * which the presenter checks and returns to the caller. bindViews must run before
 * readIntentExtras, because filling the drug info writes into the bound views.
 */
package com.elviro.annetconsultation.activity.createadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.bean.DrugStoreBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 新增医嘱
 */

public class CreateAdviceActivity extends MVPBaseActivity<CreateAdviceView, CreateAdvicePresenterImpl>
        implements CreateAdviceView, View.OnClickListener {

    private ImageView quitIcon, typeIcon, skinTestIcon;

    private TextView addAdviceText;
    private TextView typeText, executeDeptText, drugNameText, drugTypeText,
            itemGradeText, specsText;
    private EditText dosageInput, remarkInput;

    private TextView drugUnitText, frequencyCodeText, frequencyDescText,
            totalNumText, totalUnitText, usageDescText,
            startTimeText, drugRoomText, remarkText, saveRemarkText;
    private LinearLayout skinTestLayout, allUnitLayout, changeTypeLayout,
            frequencyLayout, usageLayout, startTimeLayout, drugRoomLayout,
            remarkLayout;

    /**
     * Defaults to true when the launching intent has no isTempAdvice extra; it picks the type icon
     * label and the order flag sent on submit.
     */
    private boolean tempAdvice = true;

    /**
     * Tracks the skin test row's checked state, starting unchecked.
     */
    private boolean skinTestChecked = false;

    /**
     * The drug chosen before this screen opened; submitAdvice reads its name and type, so it must
     * be present by the time the user submits.
     */
    private AdviceDrugBean adviceDrug;
    /**
     * Supplies the execute department through its focus patient; the presenter refuses to submit
     * when it or its focus patient is null.
     */
    private NewHospitalBean hospital;

    /**
     * 切换皮试
     */
    private void toggleSkinTest() {
        // The icon is chosen from the old state before the flip: unchecked shows the blue check
        // and becomes true, checked shows the grey circle and becomes false.
        skinTestIcon.setImageResource(skinTestChecked ? R.drawable.ic_circle_grey_12 : R.drawable.ic_check_blue_12);
        skinTestChecked ^= true;
    }

    /**
     * 读取页面跳转的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            adviceDrug = (AdviceDrugBean) intent.getSerializableExtra("adviceDrugBean");
            hospital = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
            // The flag is read before fillDrugInfo runs below, so the icon drawn there already
            // matches it.
            tempAdvice = intent.getBooleanExtra("isTempAdvice", true);
            // Drug fields are filled only when a drug was passed; otherwise the type icon keeps
            // the default set in bindViews.
            if (adviceDrug != null) {
                fillDrugInfo(adviceDrug);
            }
        }
    }

    private void bindViews() {
        quitIcon = (ImageView) findViewById(R.id.iv_advice_quit);
        typeIcon = (ImageView) findViewById(R.id.iv_advice_type);
        skinTestIcon = (ImageView) findViewById(R.id.iv_skin_test);
        addAdviceText = (TextView) findViewById(R.id.tv_add_advice);
        executeDeptText = (TextView) findViewById(R.id.tv_advice_execute_dept);
        typeText = (TextView) findViewById(R.id.tv_advice_type);
        drugNameText = (TextView) findViewById(R.id.tv_drug_name);
        drugTypeText = (TextView) findViewById(R.id.tv_drug_type);
        itemGradeText = (TextView) findViewById(R.id.tv_drug_item_grade);
        specsText = (TextView) findViewById(R.id.tv_drug_specs);
        dosageInput = (EditText) findViewById(R.id.et_advice_per_dosage);
        remarkInput = (EditText) findViewById(R.id.et_advice_remark);

        drugUnitText = (TextView) findViewById(R.id.tv_advice_drug_unit);
        frequencyCodeText = (TextView) findViewById(R.id.tv_advice_frequency_code);
        frequencyDescText = (TextView) findViewById(R.id.tv_advice_frequency_desc);
        skinTestLayout = (LinearLayout) findViewById(R.id.ll_skin_test);
        allUnitLayout = (LinearLayout) findViewById(R.id.ll_advice_drug_all_unit);
        changeTypeLayout = (LinearLayout) findViewById(R.id.ll_change_advice_type);
        frequencyLayout = (LinearLayout) findViewById(R.id.ll_advice_frequency);
        totalNumText = (TextView) findViewById(R.id.tv_advice_all_num);
        totalUnitText = (TextView) findViewById(R.id.tv_advice_all_unit);
        LinearLayout totalLayout = (LinearLayout) findViewById(R.id.ll_advice_all_amount);
        usageDescText = (TextView) findViewById(R.id.tv_advice_usage_desc);
        usageLayout = (LinearLayout) findViewById(R.id.ll_advice_usage);
        startTimeText = (TextView) findViewById(R.id.tv_advice_start_time);
        startTimeLayout = (LinearLayout) findViewById(R.id.ll_advice_start_time);
        drugRoomText = (TextView) findViewById(R.id.tv_advice_drug_room);
        drugRoomLayout = (LinearLayout) findViewById(R.id.ll_advice_drug_room);
        remarkText = (TextView) findViewById(R.id.tv_advice_remark);
        saveRemarkText = (TextView) findViewById(R.id.tv_save_advice_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_advice_remark);
        // Initial icon uses the "临" label with the anesthesia_state color, the same pair
        // fillDrugInfo picks when tempAdvice is true.
        typeIcon.setImageDrawable(TextDrawable.builder().buildRound("临", getResources().getColor(R.color.anesthesia_state)));
        quitIcon.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        addAdviceText.setOnClickListener(this);
        saveRemarkText.setOnClickListener(this);
        changeTypeLayout.setOnClickListener(this);
        skinTestLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        allUnitLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        drugRoomLayout.setOnClickListener(this);
    }

    private void submitAdvice() {
        // Despite the variable name, this is the per-dose amount from dosageInput, stored as
        // onceDosage.
        String drugPrice = dosageInput.getText().toString().trim();
        String frequencyCode = frequencyCodeText.getText().toString().trim();
        String frequencyDesc = frequencyDescText.getText().toString().trim();
        String totalNum = totalNumText.getText().toString().trim();
        String usageDesc = usageDescText.getText().toString().trim();
        String startTime = startTimeText.getText().toString().trim();
        String drugStore = drugRoomText.getText().toString().trim();
        // Every value comes from what the views currently show, so picker choices, prefilled text
        // or user edits are exactly what gets submitted.
        String remark = remarkText.getText().toString().trim();
        AdviceModelBean adviceModelBean = new AdviceModelBean();
        adviceModelBean.setOnceDosage(drugPrice);
        adviceModelBean.setOrderFrequence(frequencyDesc);
        adviceModelBean.setTotalDose(totalNum);
        adviceModelBean.setUsage(usageDesc);
        adviceModelBean.setStartTime(startTime);
        adviceModelBean.setDrugDept(drugStore);
        adviceModelBean.setRemarks(remark);
        // Order flag "2" marks a temporary order and "1" any other.
        adviceModelBean.setOrderFlag(tempAdvice ? "2" : "1");
        adviceModelBean.setDrugName(adviceDrug.getDrugName());
        adviceModelBean.setDrugType(adviceDrug.getDrugType());
        // Each call builds a new bean with a fresh UUID as its order id.
        adviceModelBean.setOrderId(StringUtils.generateUuid());
        // The presenter validates the bean and hospital, and on success returns the bean to the
        // caller and closes this screen.
        presenter.submitResult(adviceModelBean, hospital);
    }

    /**
     * 将药品信息在视图中呈现
     *
     * @param adviceDrug 需要呈现的药品信息
     */
    private void fillDrugInfo(AdviceDrugBean adviceDrug) {
        UiHelper.setTextViewText(drugNameText, adviceDrug.getDrugName());
        UiHelper.setTextViewText(drugTypeText, adviceDrug.getDrugType());
        UiHelper.setTextViewText(itemGradeText, adviceDrug.getItemGrade());
        UiHelper.setTextViewText(specsText, adviceDrug.getSpecs());
        // Total amount and unit start as the pack quantity and pack unit, and the editable dose
        // input starts as the base dose.
        UiHelper.setTextViewText(totalNumText, adviceDrug.getPackQty());
        UiHelper.setTextViewText(totalUnitText, adviceDrug.getPackUnit());
        UiHelper.setTextViewText(dosageInput, adviceDrug.getBaseDose());
        UiHelper.setTextViewText(drugUnitText, adviceDrug.getDoseUnit());

        // hospital and its focus patient are dereferenced without a check, so both must be
        // non-null whenever a drug is passed.
        UiHelper.setTextViewText(executeDeptText, hospital.getFocusPatient().getDeptName());
        // The start time defaults to now; pickStartTime can later replace it with text in the
        // "yyyy年MM月dd日 HH:mm:ss" form.
        UiHelper.setTextViewText(startTimeText, DateUtils.formatLocalizedDateSecond(System.currentTimeMillis()));

        // Label and color follow tempAdvice: "临" with anesthesia_state when true, "长" with
        // common_bg_blue when false.
        typeIcon.setImageDrawable(TextDrawable.builder().buildRound(tempAdvice ? "临" : "长",
                getResources().getColor(tempAdvice
                        ? R.color.anesthesia_state : R.color.common_bg_blue)));

    }

    @Override
    public void showAdviceType(AdviceTypeBean adviceTypeBean) {
        // Each show method only writes text and is reached through presenter.handleResult after
        // the matching picker returns.
        UiHelper.setTextViewText(typeText, adviceTypeBean.getOrderName());
    }

    @Override
    public void showFrequency(FrequencyBean frequencyBean) {
        UiHelper.setTextViewText(frequencyCodeText, frequencyBean.getFreqCode());
        UiHelper.setTextViewText(frequencyDescText, frequencyBean.getFreqName());
    }

    @Override
    public void showStartTime(String startTime) {
        UiHelper.setTextViewText(startTimeText, startTime);
    }

    @Override
    public void showDrugRoom(DrugStoreBean drugStoreBean) {
        UiHelper.setTextViewText(drugRoomText, drugStoreBean.getDrugDeptName());
    }

    @Override
    public void showUsage(AdviceUsageBean adviceUsageBean) {
        UiHelper.setTextViewText(usageDescText, adviceUsageBean.getUsageName());
    }

    /**
     * 跳转返回回调方法
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the presenter, which matches each request code to its expected result
        // code.
        presenter.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_quit: {
                finish();
            }
            break;
            case R.id.ll_skin_test: {
                toggleSkinTest();
            }
            break;
            case R.id.tv_add_advice: {
                submitAdvice();
            }
            break;
            case R.id.ll_change_advice_type: {
                // Passes the current tempAdvice so the type picker receives it as its isTempAdvice
                // extra.
                presenter.pickAdviceType(tempAdvice);
            }
            break;
            case R.id.ll_advice_frequency: {
                presenter.pickFrequency();
            }
            break;
            case R.id.ll_advice_start_time: {
                presenter.pickStartTime();
            }
            break;
            case R.id.ll_advice_usage: {
                presenter.pickUsage();
            }
            break;
            case R.id.ll_advice_drug_room: {
                presenter.pickDrugRoom(adviceDrug);
            }
            break;
            case R.id.tv_advice_remark: {
                // The presenter opens the remark panel only while it is hidden; saving copies the
                // trimmed input into remarkText and hides the panel again.
                presenter.showRemarkInput(remarkLayout);
            }
            break;
            case R.id.tv_save_advice_remark: {
                presenter.saveRemark(remarkText, remarkInput, remarkLayout);
            }
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_advice);
        // Views are bound first because readIntentExtras may write drug info into them straight
        // away.
        bindViews();
        readIntentExtras();
    }
}
