/*
 * Shows a patient's basic information screen and fills it with data the presenter loads. onCreate
 * inflates the layout and calls initViews, which sets up the header from FocusPatientSession and
 * looks up every row TextView. Only then does it ask the presenter to load data. The presenter
 * later calls showPatientInfo on the main thread with a PatientInfoBean and the LIS and PACS
 * counts. That method merges them with the focus patient stored for the current hospital to pick
 * one of three date layouts, then fills each labelled row by passing a string resource through
 * String.format.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.view.xlistview.HtmlFontTagHandler;
import com.elviro.annetconsultation.yblxt.R;

/**
 * The second type argument lets presenter.loadPatientInfo be called directly, because that method
 * is declared on BaseInfoPresenterImpl while the BaseInfoPresenter interface declares nothing.
 */
public class BaseInfoActivity extends MVPBaseActivity<BaseInfoView, BaseInfoPresenterImpl> implements BaseInfoView, View.OnClickListener{
    /**
     * Root layout of the info rows; initViews draws the hospital watermark over it.
     */
    private  LinearLayout llPatientBaseInfoRoot;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_info);
		initViews();
		// Loading starts only after initViews, because showPatientInfo writes into the TextView
		// fields that initViews assigns.
		presenter.loadPatientInfo();
	}

    /**
     * Rows filled by showPatientInfo; inHospitalDays holds either a styled day count or a plain
     * label, depending on treat type.
     */
    private TextView inHospitalDays;
    private TextView balance;
    private TextView inHospitalTime;
    private TextView imageCheckTimes;
    private TextView inHospitalCounts;
    private TextView lisExamineCounts;
    private TextView clinicCounts;
    private TextView patientName;
    private TextView patientNation;
    private TextView patientSex;
    private TextView patientBirthday;
    private TextView patientPhone;
    private TextView patientReservePhone;
    private TextView patientAddress;
    private TextView patientMedicalCard;
    private TextView patientIdCard;

    /**
     * Configures the shared header first, then binds the body rows, then applies the watermark, so
     * every field is set before any data arrives.
     */
    public void initViews() {
        
        initHeadViews();
        // headLayout, ivBack, ivTypeSize and the other header views are used only after initHead,
        // which is expected to assign them.
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        optionIcon.setImageResource(R.drawable.annet_nav_typesize);
        optionIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.GONE);
        optionIcon.setVisibility(View.INVISIBLE);
        emrSummaryView.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(emrTitleText, StringUtils.getStringResource(R.string.tab_homepage_personal_info));
        UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
        String bedNo = FocusPatientSession.getBedNo();
        // The bed number goes through UiHelper.setPatientBedText rather than plain
        // setTextViewText, so it gets that helper's bed formatting.
        UiHelper.setPatientBedText(patientBedIdText, bedNo);
        UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
        backIcon.setOnClickListener(this);

        llPatientBaseInfoRoot = (LinearLayout) findViewById(R.id.ll_patient_base_info_root);
        inHospitalDays = (TextView) findViewById(R.id.tv_in_hospital_days);
        balance = (TextView) findViewById(R.id.tv_balance);
        inHospitalTime = (TextView) findViewById(R.id.tv_in_hospital_time);
        imageCheckTimes = (TextView) findViewById(R.id.tv_image_check_times);
        inHospitalCounts = (TextView) findViewById(R.id.tv_in_hospital_counts);
        lisExamineCounts = (TextView) findViewById(R.id.tv_lis_examine_counts);
        clinicCounts = (TextView) findViewById(R.id.tv_clinic_counts);
        patientName = (TextView) findViewById(R.id.tv_patient_name);
        patientNation = (TextView) findViewById(R.id.tv_patient_nation);
        patientSex = (TextView) findViewById(R.id.tv_patient_sex);
        patientBirthday = (TextView) findViewById(R.id.tv_patient_birthday);
        patientPhone = (TextView) findViewById(R.id.tv_patient_phone);
        patientReservePhone = (TextView) findViewById(R.id.tv_patient_reserve_phone);
        patientAddress = (TextView) findViewById(R.id.tv_patient_address);
        patientMedicalCard = (TextView) findViewById(R.id.tv_patient_medical_card);
        patientIdCard = (TextView) findViewById(R.id.tv_patient_id_card);
        

//        添加水印
        new WatermarkDrawer().applyWatermark(BaseInfoActivity.this, llPatientBaseInfoRoot, UserSession.getSelectedHospitalLabel(), 1000, 1000);
    }

    /**
     * Uses the treat type of the current hospital's focus patient to decide which time layout to
     * show; all other rows come from bean and the two counts.
     */
    @Override
    public void showPatientInfo(PatientInfoBean bean, int lisCount, int pacsCount) {
        // Defaults to "2" with empty strings, so when there is no current hospital or focus
        // patient the in-hospital-day layout is shown with blank values.
        String treatType = "2";
        String inTimeStr = "";
        String inHospitalDaysStr = "";
        NewHospitalBean hospitalBean = DbManager.getInstance().getFileStore().getHospital();
        if (hospitalBean != null) {
            PatientBean patientBean = hospitalBean.getFocusPatient();
            if (patientBean != null) {
                treatType = StringUtils.isEmpty(patientBean.getTreatType()) ? "2" : patientBean.getTreatType();
                String startTime = patientBean.getPatientStartTime();
                // A type "2" patient with a non-empty end time is switched to "0", unless that end
                // time contains 1900-01-01, which the code treats as no end time.
                if ("2".equals(treatType) && !StringUtils.isEmpty(patientBean.getPatientEndTime())) {
                    if (!patientBean.getPatientEndTime().contains("1900-01-01")) {
                        patientBean.setPatientState("0"); // 如果有病人出院时间，则将此病人标注为离院状态
                        treatType = "0";
                    }
                }
                // Treat type "1" shows only the start date, "0" shows start and end dates joined
                // by "/", and any other type shows the start date followed by the patient_in_date
                // resource.
                if (!StringUtils.isEmpty(startTime)) {
                    if (treatType.equals("1")) {
                        inTimeStr = DateUtils.formatDateOnly(StringUtils.parseDateOnly(patientBean.getPatientStartTime()).getTime());
                    } else if ("0".equals(treatType)) {
                        inTimeStr = DateUtils.formatDateOnly(StringUtils.parseDateOnly(patientBean.getPatientStartTime()).getTime()) + "/" + DateUtils.formatDateOnly(StringUtils.parseDateOnly(patientBean.getPatientEndTime()).getTime());
                    } else {
                        inTimeStr = DateUtils.formatDateOnly(StringUtils.parseDateOnly(patientBean.getPatientStartTime()).getTime()) + StringUtils.getStringResource(R.string.patient_in_date);
                    }
                }
                inHospitalDaysStr = patientBean.getOnHospitalDays();
            }
        }
        // Type "2" gets a rich-text day count, "0" shows an in/out time label, and anything else
        // shows an outpatient date label; all three put inTimeStr in inHospitalTime.
        if (treatType.equals("2")) {
            StringBuilder buffer = new StringBuilder();
            String inHospitalDaysStrColor;
            // The day number's colour depends on the app theme, and the surrounding text always
            // uses the same colour.
            if (ThemeResources.getTheme() == 1) {
                inHospitalDaysStrColor = "#FF662B73";
            } else {
                inHospitalDaysStrColor = "#00AAEE";
            }
            buffer.append(StringUtils.buildFontHtml("#DE000000", "14px", ""));
            buffer.append(StringUtils.buildFontHtml("#DE000000", "14px", "住院第 "));
            // The day count is built from three font fragments so the number alone can get a
            // larger size and its own colour.
            buffer.append(StringUtils.buildFontHtml(inHospitalDaysStrColor, "24px", inHospitalDaysStr));
            buffer.append(StringUtils.buildFontHtml("#DE000000", "14px", " 天"));
            String http = buffer.toString();
            // Html.fromHtml passes only tags it does not know to a TagHandler, so renaming the tag
            // keeps the built-in font handling from taking over.
            http = http.replaceAll("font", "AnnetHtmlFont"); // 换成自定义标签，交给 HtmlFontTagHandler 处理
            UiHelper.setTextViewText(inHospitalDays, Html.fromHtml(http, null, new HtmlFontTagHandler()));
            UiHelper.setTextViewText(inHospitalTime, inTimeStr);
        } else if ("0".equals(treatType)) {
            inHospitalDays.setText("入/离院时间");
            UiHelper.setTextViewText(inHospitalTime, inTimeStr);
        } else {
            inHospitalDays.setText("门诊日期");
            UiHelper.setTextViewText(inHospitalTime, inTimeStr);
        }

        String balanceStr = bean.getBalance();
        // The balance row is shown only when the bean carries a balance, and it is hidden again
        // for empty values.
        if (StringUtils.isEmpty(balanceStr)) {
            balance.setVisibility(View.GONE);
        }else{
            balance.setVisibility(View.VISIBLE);
            balanceStr = String.format(StringUtils.getStringResource(R.string.tv_info_balance), balanceStr);
            UiHelper.setTextViewText(balance, balanceStr);
        }
        // The counts come from the presenter and are shown even when they are 0.
        String imageChecks = String.format(StringUtils.getStringResource(R.string.tv_image_check_counts), pacsCount);
        UiHelper.setTextViewText(imageCheckTimes, imageChecks);
        String allLisCounts = String.format(StringUtils.getStringResource(R.string.tv_lis_examine_counts), lisCount);
        UiHelper.setTextViewText(lisExamineCounts, allLisCounts);
        // 住院次数，为空时显示1
        if (treatType.equals("1")) {
            inHospitalCounts.setVisibility(View.GONE);
        } else {
            String inCounts = String.format(StringUtils.getStringResource(R.string.tv_in_hospital_counts), StringUtils.isEmpty(bean.getIntimes()) ? 1 : bean.getIntimes());
            UiHelper.setTextViewText(inHospitalCounts, inCounts);
        }
        // The clinic-count row is always hidden here, although its text is still set.
        String clinicCountsStr = String.format(StringUtils.getStringResource(R.string.tv_in_hospital_counts), "");
        clinicCounts.setVisibility(View.GONE);
        UiHelper.setTextViewText(clinicCounts, clinicCountsStr);

        String patientNameStr = String.format(StringUtils.getStringResource(R.string.tv_patient_name), bean.getName());
        UiHelper.setTextViewText(patientName, patientNameStr);
        String patientSexStr = String.format(StringUtils.getStringResource(R.string.tv_patient_sex), bean.getSex());
        UiHelper.setTextViewText(patientSex, patientSexStr);
        // Nation falls back to an empty value; a value of only digits is mapped through
        // StringUtils.getEthnicityName, and any other text is shown as is.
        String nationStr = bean.getNation();
        String nation = String.format(StringUtils.getStringResource(R.string.tv_patient_nation), "");
        if (!StringUtils.isEmpty(nationStr)) {
            if (StringUtils.isDigits(nationStr)) {
                nation = String.format(StringUtils.getStringResource(R.string.tv_patient_nation), StringUtils.getEthnicityName(nationStr));
            } else {
                nation = String.format(StringUtils.getStringResource(R.string.tv_patient_nation), nationStr);
            }
        }
        UiHelper.setTextViewText(patientNation, nation);
        String patientBirthdayStr = String.format(StringUtils.getStringResource(R.string.tv_patient_birthday), bean.getBirthday());
        UiHelper.setTextViewText(patientBirthday, patientBirthdayStr);
        String patientPhoneStr = String.format(StringUtils.getStringResource(R.string.tv_patient_phone), bean.getHome_num());
        UiHelper.setTextViewText(patientPhone, patientPhoneStr);
        String patientReservePhoneStr = String.format(StringUtils.getStringResource(R.string.tv_patient_reserve_phone), bean.getMate_num());
        UiHelper.setTextViewText(patientReservePhone, patientReservePhoneStr);
        String patientAddressStr = String.format(StringUtils.getStringResource(R.string.tv_patient_address), bean.getHome_addr());
        UiHelper.setTextViewText(patientAddress, patientAddressStr);

        String patientMedicalCardStr = String.format(StringUtils.getStringResource(R.string.tv_patient_medical_card), bean.getYl_no());
        UiHelper.setTextViewText(patientMedicalCard, patientMedicalCardStr);
        String patientIdCardStr = String.format(StringUtils.getStringResource(R.string.tv_patient_id_card), bean.getId_no());
        UiHelper.setTextViewText(patientIdCard, patientIdCardStr);
    }

    /**
     * Only the view with id iv_basehead_back is handled, and it closes the screen; in initViews
     * only ivBack is given this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

}
