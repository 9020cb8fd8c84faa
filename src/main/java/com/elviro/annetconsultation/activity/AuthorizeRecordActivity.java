/*
 * Lets the user choose which parts of a patient's record to authorize, and hands that choice back
 * to the calling activity: medical orders, lab tests, EMR sections and PACS imaging categories.
 * onCreate reads the patient, the current AuthorizeBean and the hospital from the launching
 * intent. registerReceivers copies the bean's parts into fields, and initViews binds the views and
 * paints each checkmark from those fields. Each tap in onClick flips a flag on the shared EMR or
 * PACS bean, or a boolean field, then repaints the icons. On close, finish rebuilds an
 * AuthorizeBean from the fields, flattens it with buildAuthorizeString and returns both.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.AuthorizeBean;
import com.elviro.annetconsultation.bean.AuthorizeEmrBean;
import com.elviro.annetconsultation.bean.AuthorizePacsBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权病历
 */
public class AuthorizeRecordActivity extends BaseActivity implements View.OnClickListener {

    private final List<String> inPacsList = new ArrayList<String>();
    private ImageView emrDownArrow;
    private View subitemMedical;
    private ImageView emrOptionIcon;
    private ImageView emrInHospitalIcon;
    private ImageView emrFirstCourseIcon;
    private ImageView emrDailyVisitIcon;
    private ImageView emrOtherIcon;
    // 是否展开
    private boolean emrExpanded = false;
    // 是否全部选中
    private boolean emrAllSelected = false;
    // 医嘱
    private ImageView adviceIcon;
    private boolean adviceAllSelected = false;
    //检验
    private ImageView examineIcon;
    private boolean examineAllSelected = false;
    // 影像报告
    private ImageView radiologyDownArrow;
    private View subitemRadiology;
    private boolean radiologyExpanded = false;
    private boolean pacsAllSelected = false;
    private ImageView pacsOptionIcon;
    private ImageView pacsCtIcon;
    private ImageView pacsMrIcon;
    private ImageView pacsDrIcon;
    private ImageView pacsPetIcon;
    private ImageView pacsDsaIcon;
    private ImageView pacsGsIcon;
    private ImageView pacsPaIcon;
    private ImageView pacsUsIcon;
    private ImageView pacsCrIcon;
    private ImageView pacsRfIcon;
    private ImageView pacsEcgIcon;
    /**
     * Patient read from the "patient" extra; its name, bed number and age fill the header in
     * initViews, so onCreate stops before initViews when it is null.
     */
    private PatientBean patientBean;
    /**
     * Selection passed in under the "authorizeBean" extra; finish replaces it with a new bean
     * built from the current fields.
     */
    private AuthorizeBean authorizeBean;
    /**
     * Mutable EMR and PACS selections taken from authorizeBean; every tap changes these objects in
     * place, and finish reads them back, so they are the live state of the screen.
     */
    private AuthorizeEmrBean  authorizeEmrBean;
    private AuthorizePacsBean authorizePacsBean;
    private final List<String> inHospitalList = new ArrayList<String>();
    /**
     * Hospital read from the "hospital" extra; it may be null, and then the EMR expand arrow stays
     * visible.
     */
    private NewHospitalBean hospitalBean = null;
    /**
     * Read from the "consultationId" extra and used only to decide whether onCreate goes on; being
     * static, the last value read is shared by every instance of this activity.
     */
    private static String consultationId;
    private View rlEmrOther;
    private View rlEmrFirstCourse;
    private View rlEmrDailyVisit;
    private View rlEmrInHospital;
    private View rlPacsCt;
    private View rlPacsMr;
    private View rlPacsDr;
    private View rlPacsPet;
    private View rlPacsDsa;
    private View rlPacsGs;
    private View rlPacsPa;
    private View rlPacsUs;
    private View rlPacsCr;
    private View rlPacsRf;
    private View rlPacsEcg;

    /**
     * Copies the EMR and PACS sub-beans and the two all-selected flags out of authorizeBean into
     * fields; it must run before initViews, which paints the icons from these fields.
     */
    private void registerReceivers() {
        authorizeEmrBean  = authorizeBean.getAuthorizeEmrBean();
        authorizePacsBean = authorizeBean.getAuthorizePacsBean();
        adviceAllSelected = authorizeBean.getIsAdviceAll();
        examineAllSelected  = authorizeBean.getIsExamineAll();
    }

    /**
     * Binds every view and click listener, then paints the initial checkmarks; it expects
     * registerReceivers to have filled the bean fields already.
     */
    private void initViews() {
        // Sets up the shared header first, because the lines below use titleBarView, backIcon and
        // the patient text fields on it.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);

        rightIcon.setVisibility(View.INVISIBLE);
        titleLayout.setVisibility(View.GONE);
        patientNameText.setText(patientBean.getPatientName());
        patientBedIdText.setText(patientBean.getBedNo());
        patientAgeText.setText(patientBean.getAge());
        emrSummaryView.setVisibility(View.VISIBLE);

        emrTitleText.setText(StringUtils.getStringResource(R.string.medical_record));

        // The back icon shares onClick with every other control; its id is handled there by
        // calling finish.
        backIcon.setOnClickListener(this);
        // 电子病历item
        emrDownArrow = (ImageView) findViewById(R.id.iv_authorize_record_down);
        emrDownArrow.setOnClickListener(this);
        emrOptionIcon = (ImageView) findViewById(R.id.iv_emr_option);
        emrOptionIcon.setOnClickListener(this);

        // The EMR sub-list container starts in the layout's own visibility state, and the arrow
        // above toggles it between VISIBLE and GONE.
        subitemMedical = findViewById(R.id.subitem_medical);
        subitemMedical.setOnClickListener(this);
        emrInHospitalIcon = (ImageView) findViewById(R.id.iv_emr_in_hospital);
        emrFirstCourseIcon = (ImageView) findViewById(R.id.iv_emr_first_course);
        emrDailyVisitIcon = (ImageView) findViewById(R.id.iv_emr_daily_visit);
        emrOtherIcon = (ImageView) findViewById(R.id.iv_emr_other);
        rlEmrInHospital = findViewById(R.id.rl_emr_in_hospital);
        rlEmrFirstCourse = findViewById(R.id.rl_emr_first_course);
        rlEmrDailyVisit = findViewById(R.id.rl_emr_daily_visit);
        rlEmrOther = findViewById(R.id.rl_emr_other);
        rlEmrInHospital.setOnClickListener(this);
        rlEmrFirstCourse.setOnClickListener(this);
        rlEmrDailyVisit.setOnClickListener(this);
        rlEmrOther.setOnClickListener(this);
        // 医嘱
        adviceIcon = (ImageView) findViewById(R.id.iv_authorize_advice);
        adviceIcon.setOnClickListener(this);
        findViewById(R.id.subitem_advice);
        // 检验
        examineIcon = (ImageView) findViewById(R.id.iv_authorize_examine);
        examineIcon.setOnClickListener(this);
        findViewById(R.id.subitem_examine);
        // pacs影像
        radiologyDownArrow = (ImageView) findViewById(R.id.iv_authorize_radiology_down);
        radiologyDownArrow.setOnClickListener(this);
        // Unlike the EMR sub-list, this container gets no click listener; only the arrow above
        // toggles it.
        subitemRadiology = findViewById(R.id.subitem_radiology);
        rlPacsCt = findViewById(R.id.rl_pacs_ct);
        rlPacsCt.setOnClickListener(this);
        rlPacsMr = findViewById(R.id.rl_pacs_mr);
        rlPacsMr.setOnClickListener(this);
        rlPacsDr = findViewById(R.id.rl_pacs_dr);
        rlPacsDr.setOnClickListener(this);
        rlPacsPet = findViewById(R.id.rl_pacs_pet);
        rlPacsPet.setOnClickListener(this);
        rlPacsDsa = findViewById(R.id.rl_pacs_dsa);
        rlPacsDsa.setOnClickListener(this);
        rlPacsGs = findViewById(R.id.rl_pacs_gs);
        rlPacsGs.setOnClickListener(this);
        rlPacsPa = findViewById(R.id.rl_pacs_pa);
        rlPacsPa.setOnClickListener(this);
        rlPacsUs = findViewById(R.id.rl_pacs_us);
        rlPacsUs.setOnClickListener(this);
        rlPacsCr = findViewById(R.id.rl_pacs_cr);
        rlPacsCr.setOnClickListener(this);
        rlPacsRf = findViewById(R.id.rl_pacs_rf);
        rlPacsRf.setOnClickListener(this);
        rlPacsEcg = findViewById(R.id.rl_pacs_ecg);
        rlPacsEcg.setOnClickListener(this);

        pacsOptionIcon = (ImageView) findViewById(R.id.iv_pacs_option);
        pacsOptionIcon.setOnClickListener(this);
        pacsCtIcon  = (ImageView) findViewById(R.id.iv_pacs_ct);
        pacsMrIcon  = (ImageView) findViewById(R.id.iv_pacs_mr);
        pacsDrIcon  = (ImageView) findViewById(R.id.iv_pacs_dr);
        pacsPetIcon = (ImageView) findViewById(R.id.iv_pacs_pet);
        pacsDsaIcon = (ImageView) findViewById(R.id.iv_pacs_dsa);
        pacsGsIcon  = (ImageView) findViewById(R.id.iv_pacs_gs);
        pacsPaIcon  = (ImageView) findViewById(R.id.iv_pacs_pa);
        pacsUsIcon  = (ImageView) findViewById(R.id.iv_pacs_us);
        pacsCrIcon  = (ImageView) findViewById(R.id.iv_pacs_cr);
        pacsRfIcon  = (ImageView) findViewById(R.id.iv_pacs_rf);
        pacsEcgIcon = (ImageView) findViewById(R.id.iv_pacs_ecg);
        // Views must already be found before these calls, or the icon updates would hit null
        // fields; this is the first sync of the icons with the loaded selection.
        refreshEmrIcons(authorizeEmrBean);
        refreshPacsIcons(authorizePacsBean);
        setAdviceChecked(adviceAllSelected);
        setExamineChecked(examineAllSelected);
        // 外部空白部分
        final  View viewRecordAll = findViewById(R.id.lv_authorize_record_all);
        // Taps on the outer blank area reach onClick but match no case, so they are consumed and
        // do nothing.
        viewRecordAll.setOnClickListener(this);

        // 如果是CDS2.0或以上，不显示折叠
        if (hospitalBean != null && hospitalBean.getOrganizationConfig().getCdsVersion() >= 2.0) {
            // Only the arrow is hidden, so the EMR sub-list can no longer be toggled and keeps
            // whatever visibility the layout gave it.
            emrDownArrow.setVisibility(View.GONE);
        }

    }

    /**
     * Flattens a selection into one comma-separated string of sections, in a fixed order: medical
     * orders, lab tests, EMR, then PACS. Each EMR or PACS section is a prefix, a colon, and the
     * chosen codes joined by dots. With orders and tests on, inHospital and dailyVisit on and PACS
     * CT only, and both beans reporting isSelectd, it returns
     * "PROC_OR_GETZYORDERS,PROC_OR_GETLABDETAIL,proc_emr_get_all:3013001.3013102,PROC_OR_GETEHRCOMMEXAM:CT".
     * It is static and reads only its argument.
     */
    public static String buildAuthorizeString(AuthorizeBean authorizeBean) {

        Boolean isAdvancedAll = authorizeBean.getIsAdviceAll();
        Boolean isChecked    = authorizeBean.getIsExamineAll();
        AuthorizeEmrBean authorizeEmrBean    = authorizeBean.getAuthorizeEmrBean();
        AuthorizePacsBean authorizePacsBean   = authorizeBean.getAuthorizePacsBean();

        // 整理医嘱
        final StringBuffer questionStr = new StringBuffer();
        // The orders entry always comes first when present, so it never needs a leading comma.
        if (isAdvancedAll) {
            questionStr.append("PROC_OR_GETZYORDERS");
        }
        // 整理检验
        if (isChecked) {
            // Inside this branch isChecked is already true, so the test reduces to whether the
            // orders entry was written; with only tests chosen the result starts
            // "PROC_OR_GETLABDETAIL" with no comma.
            if (isAdvancedAll && isChecked) {
                questionStr.append(",PROC_OR_GETLABDETAIL");
            } else {
                questionStr.append("PROC_OR_GETLABDETAIL");
            }
        }
        // 整理电子病例
        final String strLeft = "proc_emr_get_all:";
        // Codes are added in a fixed order, each followed by a dot, so the last character is
        // always a dot once any code has been added.
        StringBuffer emrStr = new StringBuffer(strLeft);

        if (authorizeEmrBean.isInHospital()) {
            emrStr.append("3013001").append(".");
        }
        if (authorizeEmrBean.isFirstCourse()) {
            emrStr.append("3013101").append(".");
        }
        if (authorizeEmrBean.isDailyVisit()) {
            emrStr.append("3013102").append(".");
        }
        // The "other" option alone adds 26 codes in one step; they can't be picked one by one on
        // this screen.
        if (authorizeEmrBean.isOther()) {
            emrStr.append("3013002").append(".");
            emrStr.append("3013003").append(".");
            emrStr.append("3013004").append(".");
            emrStr.append("3013104").append(".");
            emrStr.append("3013105").append(".");
            emrStr.append("3013106").append(".");
            emrStr.append("3013107").append(".");
            emrStr.append("3013108").append(".");
            emrStr.append("3013109").append(".");
            emrStr.append("3013110").append(".");
            emrStr.append("3013111").append(".");
            emrStr.append("3013112").append(".");
            emrStr.append("3013113").append(".");
            emrStr.append("3013114").append(".");
            emrStr.append("3013115").append(".");
            emrStr.append("3013201").append(".");
            emrStr.append("3013301").append(".");
            emrStr.append("3013401").append(".");
            emrStr.append("3013501").append(".");
            emrStr.append("3013601").append(".");
            emrStr.append("3013701").append(".");
            emrStr.append("3013702").append(".");
            emrStr.append("3013801").append(".");
            emrStr.append("3013901").append(".");
            emrStr.append("30131001").append(".");
            emrStr.append("30131002").append(".");
        }
        // The trailing dot is cut off next, so "proc_emr_get_all:3013001.3013101." becomes
        // "proc_emr_get_all:3013001.3013101".
        String emrStrInHospital = emrStr.toString();
        //去除最后一位 .
        emrStrInHospital = emrStrInHospital.substring(0,emrStrInHospital.length() - 1);

        // 整理pacs影像
        final String strLeftPacs = "PROC_OR_GETEHRCOMMEXAM:";
        // Same scheme as the EMR part: the prefix, then each chosen category followed by a dot, in
        // the order CT, MR, DR, PET, DSA, GS, PA, US, CR, RF, ECG.
        final StringBuffer pacsStr = new StringBuffer(strLeftPacs);

        if (authorizePacsBean.isCT()) {
            pacsStr.append("CT").append(".");
        }
        if (authorizePacsBean.isMR()) {
            pacsStr.append("MR").append(".");
        }
        if (authorizePacsBean.isDR()) {
            pacsStr.append("DR").append(".");
        }
        if (authorizePacsBean.isPET()) {
            pacsStr.append("PET").append(".");
        }
        if (authorizePacsBean.isDSA()) {
            pacsStr.append("DSA").append(".");
        }
        if (authorizePacsBean.isGS()) {
            pacsStr.append("GS").append(".");
        }
        if (authorizePacsBean.isPA()) {
            pacsStr.append("PA").append(".");
        }
        if (authorizePacsBean.isUS()) {
            pacsStr.append("US").append(".");
        }
        if (authorizePacsBean.isCR()) {
            pacsStr.append("CR").append(".");
        }
        if (authorizePacsBean.isRF()) {
            pacsStr.append("RF").append(".");
        }
        if (authorizePacsBean.isECG()) {
            pacsStr.append("ECG").append(".");
        }
        // As with the EMR string, the final character is removed next; for CT and MR the part
        // reads "PROC_OR_GETEHRCOMMEXAM:CT.MR".
        String pacsStrInHospital = pacsStr.toString();
        //去除最后一位 .
        pacsStrInHospital = pacsStrInHospital.substring(0,pacsStrInHospital.length() - 1);

        // The EMR and PACS parts are appended with a leading comma when questionStr already
        // holds an entry. They are only included when their bean reports isSelectd.
        if (authorizeEmrBean.isSelectd()) {
            // The separator depends on whether orders or tests were written before; with neither
            // chosen, the EMR part starts the string.
            if (questionStr.length() > 0) {
                questionStr.append(",");
            }
            questionStr.append(emrStrInHospital);
        }

        // This check runs after the EMR part was written, so a chosen EMR section alone is enough
        // to give the PACS part a leading comma.
        if (authorizePacsBean.isSelectd()) {
            if (questionStr.length() > 0) {
                questionStr.append(",");
            }
            questionStr.append(pacsStrInHospital);
        }

        // With nothing chosen in any section the result is an empty string.
        return questionStr.toString();
    }


    /**
     * Every exit goes through here, including the back icon, and reports RESULT_OK once the
     * selection has been loaded. The
     * result carries both the flat string under "strSection" and the rebuilt AuthorizeBean under
     * "authorizeBean".
     */
    @Override
    public void finish() {
        // The beans are null only when onCreate returned before registerReceivers, so no result is
        // set and the caller gets the default RESULT_CANCELED.
        if (authorizeEmrBean == null || authorizePacsBean == null) {
            super.finish();
            return;
        }
        final Intent intent = new Intent();
        // The new bean is built from the current field values, so taps that only changed the
        // advice or examine booleans are carried into the result.
        authorizeBean = new AuthorizeBean(authorizeEmrBean,authorizePacsBean,adviceAllSelected,examineAllSelected);
        final String section = buildAuthorizeString(authorizeBean);
        // Logs the flat string so the chosen sections can be checked at runtime.
        Logger.logClassMessage(AuthorizeRecordActivity.class, section);
        intent.putExtra("strSection", section);

        final Bundle bundle = new Bundle();
        bundle.putSerializable("authorizeBean", authorizeBean);
        intent.putExtras(bundle);

        this.setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed on the tapped view's id; EMR and PACS taps change the shared beans in
        // place, and the change is only returned when finish runs.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            // Flips the EMR sub-list between VISIBLE and GONE, with emrExpanded tracking which
            // state is showing.
            case R.id.iv_authorize_record_down:
                if (!emrExpanded) {
                    subitemMedical.setVisibility(View.VISIBLE);
                    emrExpanded = true;
                } else {
                    subitemMedical.setVisibility(View.GONE);
                    emrExpanded = false;
                }
                break;
            // Selects or clears every EMR item in the bean at once. The refresh that follows then
            // sets emrAllSelected and the option icon again from the bean's isSelectd result, so
            // the bean decides the final state.
            case R.id.iv_emr_option:
                if (emrAllSelected) {
                    emrAllSelected = false;
                    authorizeEmrBean.clearEmrBean();
                    emrOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
                }else {
                    emrAllSelected = true;
                    authorizeEmrBean.selectAllEmrBean();
                    emrOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshEmrIcons(authorizeEmrBean);
                break;
            // Each EMR row toggles one flag and its own icon. The refresh then repaints all rows
            // and the option icon, so the all-selected mark follows the bean after any single
            // change.
            case R.id.rl_emr_in_hospital:
                if (authorizeEmrBean.isInHospital()) {
                    authorizeEmrBean.setInHospital(false);
                    emrInHospitalIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizeEmrBean.setInHospital(true);
                    emrInHospitalIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshEmrIcons(authorizeEmrBean);
                break;
            case R.id.rl_emr_first_course:
                if (authorizeEmrBean.isFirstCourse()) {
                    authorizeEmrBean.setFirstCourse(false);
                    emrFirstCourseIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizeEmrBean.setFirstCourse(true);
                    emrFirstCourseIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshEmrIcons(authorizeEmrBean);
                break;
            case R.id.rl_emr_daily_visit:
                if (authorizeEmrBean.isDailyVisit()) {
                    authorizeEmrBean.setDailyVisit(false);
                    emrDailyVisitIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizeEmrBean.setDailyVisit(true);
                    emrDailyVisitIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshEmrIcons(authorizeEmrBean);
                break;
            case R.id.rl_emr_other:
                if (authorizeEmrBean.isOther()) {
                    authorizeEmrBean.setOther(false);
                    emrOtherIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizeEmrBean.setOther(true);
                    emrOtherIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshEmrIcons(authorizeEmrBean);
                break;
            // Orders and tests are plain booleans here, with no sub-items; the flag is flipped and
            // the icon redrawn from it.
            case R.id.iv_authorize_advice:
                adviceAllSelected = !adviceAllSelected;
                setAdviceChecked(adviceAllSelected);
                break;
            case R.id.iv_authorize_examine:
                examineAllSelected = !examineAllSelected;
                setExamineChecked(examineAllSelected);
                break;
            // Works like the EMR arrow, but with its own expanded flag, so the two lists open and
            // close independently.
            case R.id.iv_authorize_radiology_down:
                Logger.logClassMessage(AuthorizeRecordActivity.class, "下拉！");
                if (!radiologyExpanded) {
                    subitemRadiology.setVisibility(View.VISIBLE);
                    radiologyExpanded = true;
                } else {
                    subitemRadiology.setVisibility(View.GONE);
                    radiologyExpanded = false;
                }
                break;
            // Works like the EMR all-option, with clearPacsBean and selectAllPacsBean on the PACS
            // bean; refreshPacsIcons then sets pacsAllSelected from the bean.
            case R.id.iv_pacs_option:
                if (pacsAllSelected) {
                    pacsAllSelected = false;
                    authorizePacsBean.clearPacsBean();
                    pacsOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
                }else {
                    pacsAllSelected =true;
                    authorizePacsBean.selectAllPacsBean();
                    pacsOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            // The eleven PACS rows below all follow one pattern: flip one flag on the bean, set
            // that row's icon, then refresh every PACS icon.
            case R.id.rl_pacs_ct:
                if (authorizePacsBean.isCT()) {
                    authorizePacsBean.setCT(false);
                    pacsCtIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setCT(true);
                    pacsCtIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_mr:
                if (authorizePacsBean.isMR()) {
                    authorizePacsBean.setMR(false);
                    pacsMrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setMR(true);
                    pacsMrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_dr:
                if (authorizePacsBean.isDR()) {
                    authorizePacsBean.setDR(false);
                    pacsDrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setDR(true);
                    pacsDrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_pet:
                if (authorizePacsBean.isPET()) {
                    authorizePacsBean.setPET(false);
                    pacsPetIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setPET(true);
                    pacsPetIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_dsa:
                if (authorizePacsBean.isDSA()) {
                    authorizePacsBean.setDSA(false);
                    pacsDsaIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setDSA(true);
                    pacsDsaIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_gs:
                if (authorizePacsBean.isGS()) {
                    authorizePacsBean.setGS(false);
                    pacsGsIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setGS(true);
                    pacsGsIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_pa:
                if (authorizePacsBean.isPA()) {
                    authorizePacsBean.setPA(false);
                    pacsPaIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setPA(true);
                    pacsPaIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_us:
                if (authorizePacsBean.isUS()) {
                    authorizePacsBean.setUS(false);
                    pacsUsIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setUS(true);
                    pacsUsIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_cr:
                if (authorizePacsBean.isCR()) {
                    authorizePacsBean.setCR(false);
                    pacsCrIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setCR(true);
                    pacsCrIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_rf:
                if (authorizePacsBean.isRF()) {
                    authorizePacsBean.setRF(false);
                    pacsRfIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setRF(true);
                    pacsRfIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            case R.id.rl_pacs_ecg:
                if (authorizePacsBean.isECG()) {
                    authorizePacsBean.setECG(false);
                    pacsEcgIcon.setImageResource(R.drawable.annet_check_circle_grey);
                } else {
                    authorizePacsBean.setECG(true);
                    pacsEcgIcon.setImageResource(R.drawable.annet_general_check_blue);
                }
                refreshPacsIcons(authorizePacsBean);
                break;
            // Ids without a case land here and do nothing, including the EMR sub-list container
            // and the outer blank area.
            default:
                break;
        }
    }

    /**
     * The blue check drawable marks the chosen state and the grey circle marks the unchosen one;
     * every icon update in this class uses the same pair.
     */
    private void setAdviceChecked(boolean adviceAllSelected) {
        if (adviceAllSelected) {
            adviceIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            adviceIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * Same icon pair as setAdviceChecked, applied to the lab test icon.
     */
    private void setExamineChecked(boolean isChecked) {
        if (isChecked) {
            examineIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            examineIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * The layout is set before any check, so on missing input the screen still shows but has no
     * listeners or data. Leaving it then calls finish with null beans, which closes without a
     * result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize_medical_record);
        Intent intent = getIntent();
        // The extra keys "consultationId", "patient", "authorizeBean" and "hospital" must match
        // what the launching activity puts in its intent.
        consultationId  = intent.getStringExtra("consultationId");
        patientBean     = (PatientBean)intent.getSerializableExtra("patient");
        authorizeBean   = (AuthorizeBean)intent.getSerializableExtra("authorizeBean");
        hospitalBean    = (NewHospitalBean) intent.getSerializableExtra("hospital");
        StringUtils.isEmpty(intent.getStringExtra("isReferralMode"));
        // An empty consultation id, or a missing patient or bean, stops set-up here; all three
        // must be present for the rest to run.
        if (StringUtils.isEmpty(consultationId)) {
            return;
        }
        if (patientBean == null) {
            return;
        }
        if (authorizeBean == null) {
            return;
        }
        // Order matters: the bean fields have to be filled before initViews paints the icons from
        // them.
        registerReceivers();
        initViews();
    }

    /**
     * Repaints all eleven PACS icons from the bean, then ties the all-selected flag and the option
     * icon to the bean's isSelectd result. The parameter shadows the field of the same name, but
     * every caller passes that field.
     */
    private void refreshPacsIcons(AuthorizePacsBean authorizePacsBean) {

        if (authorizePacsBean.isCT()) {
            pacsCtIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsCtIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }

        if (authorizePacsBean.isMR()) {
            pacsMrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsMrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }

        if (authorizePacsBean.isDR()) {
            pacsDrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsDrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isPET()) {
            pacsPetIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsPetIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isDSA()) {
            pacsDsaIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsDsaIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isGS()) {
            pacsGsIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsGsIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isPA()) {
            pacsPaIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsPaIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isUS()) {
            pacsUsIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsUsIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isCR()) {
            pacsCrIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsCrIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isRF()) {
            pacsRfIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsRfIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizePacsBean.isECG()) {
            pacsEcgIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsEcgIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        // This is the only place after a tap where pacsAllSelected is settled, so the next
        // all-option tap clears or selects based on the bean, not on the earlier toggle.
        if (authorizePacsBean.isSelectd()) {
            pacsAllSelected = true;
            pacsOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            pacsAllSelected = false;
            pacsOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
    }

    /**
     * EMR counterpart of refreshPacsIcons: it repaints the four EMR item icons, then sets
     * emrAllSelected and the option icon from the bean's isSelectd result.
     */
    private void refreshEmrIcons(AuthorizeEmrBean authorizeEmrBean) {


        if (authorizeEmrBean.isInHospital()) {
            emrInHospitalIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrInHospitalIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizeEmrBean.isFirstCourse()) {
            emrFirstCourseIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrFirstCourseIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizeEmrBean.isDailyVisit()) {
            emrDailyVisitIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrDailyVisitIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }
        if (authorizeEmrBean.isOther()) {
            emrOtherIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrOtherIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }

        // Because this flag is recomputed after every EMR tap, the next tap on the all-option
        // chooses between clear and select-all from the bean's current state.
        if (authorizeEmrBean.isSelectd()) {
            emrAllSelected = true;
            emrOptionIcon.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            emrAllSelected = false;
            emrOptionIcon.setImageResource(R.drawable.annet_check_circle_grey);
        }

    }
}
