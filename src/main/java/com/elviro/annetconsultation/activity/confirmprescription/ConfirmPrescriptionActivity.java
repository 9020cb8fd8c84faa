/*
 * Shows the current patient's details and the entry points for opening a diagnosis and for opening
 * single or group prescriptions. The patient is read from stored preferences in onCreate, and a
 * diagnosis query starts as soon as the views exist. The shared field diagnosed gates every click:
 * the prescription entries work only after a diagnosis exists, and the diagnosis entry only before
 * one exists. setDiagnosisState keeps that flag and the dimmed or normal look of the three entries
 * in step, whether the answer comes from the server query or from a successful return of the
 * diagnosis page.
 */
package com.elviro.annetconsultation.activity.confirmprescription;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.addprescriptionlist.AddPrescriptionListActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 确认处方
 */

public class ConfirmPrescriptionActivity extends MVPBaseActivity<ConfirmPrescriptionView, Object> implements ConfirmPrescriptionView {
    private ImageView backImage;
    private LinearLayout addDiagnosisLayout;//开诊断
    private LinearLayout otherPrescriptionLayout;
    private LinearLayout groupPrescriptionLayout;


    private PatientBean patient;//当前患者信息
    /**
     * Three states: null means not known yet (query still running or failed), false means a
     * diagnosis may be opened, true means one already exists; prescription clicks test
     * Boolean.TRUE.equals so that null counts as not diagnosed.
     */
    private Boolean diagnosed;//是否开诊断
    /**
     * Compared in onActivityResult to recognise the return from the diagnosis page; the same value
     * is passed to both startActivityForResult calls.
     */
    private int requestCode = 100;//开诊断页面请求码

    /**
     * 填充患者资讯(病床号，年龄等)
     */
    @SuppressLint("SetTextI18n")
    private void fillPatientInfo() {
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        TextView tvBed = (TextView) findViewById(R.id.tv_bed);
        TextView tvAge = (TextView) findViewById(R.id.tv_age);
        TextView tvContentName = (TextView) findViewById(R.id.tv_content_name);
        ImageView ivContentGender = (ImageView) findViewById(R.id.iv_content_gender);
        TextView tvContentAge = (TextView) findViewById(R.id.tv_content_age);
        TextView tvDep = (TextView) findViewById(R.id.tv_content_dep);
        TextView tvOutpatientNumber = (TextView) findViewById(R.id.tv_outpatient_number);
        // The views are looked up first, but with no patient none of them is touched, so the
        // layout keeps its own defaults.
        if (patient == null) return;

        String patientName = patient.getPatientName();
        String patientNo = patient.getPatientNo();
        String age = patient.getAge();
        String deptName = patient.getDeptName();
        String gender = patient.getGender();

        // The header rows switch visibility both ways, so they also become visible again if this
        // runs with filled values.
        if (TextUtils.isEmpty(patientName)) {//患者名字
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(patientName);
        }
        if (TextUtils.isEmpty(patient.getBedNo())) {//床号
            tvBed.setVisibility(View.GONE);
        } else {
            tvBed.setVisibility(View.VISIBLE);
            tvBed.setText(patient.getBedNo());
        }
        if (TextUtils.isEmpty(age)) {//年龄
            tvAge.setVisibility(View.GONE);
        } else {
            tvAge.setVisibility(View.VISIBLE);
            tvAge.setText(age + "岁");
        }

        // The card rows are only ever hidden, never made visible again, so they rely on this
        // running once per layout.
        if (!TextUtils.isEmpty(patientName)) {//患者名字
            tvContentName.setText(patientName);
        } else {
            tvContentName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(gender)) {//性别
            // Gender codes: "1" shows the male icon, "2" the female icon; any other non-empty
            // value leaves the image as it is and still visible.
            if (gender.equals("1")) {
                ivContentGender.setImageResource(R.drawable.annet_card_male);
            } else if (gender.equals("2")) {
                ivContentGender.setImageResource(R.drawable.annet_card_female);
            }
        } else {
            ivContentGender.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(age)) {//年龄
            tvContentAge.setText(age + "岁");
        } else {
            tvContentAge.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(deptName)) {//科室
            tvDep.setText(deptName);
        } else {
            tvDep.setVisibility(View.GONE);
        }

        // patientNo fills the outpatient number field; the bed field shows the bed number.
        if (!TextUtils.isEmpty(patientNo)) {//门诊号
            tvOutpatientNumber.setText(patientNo);
        } else {
            tvOutpatientNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化view，设置监听器
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        backImage.setOnClickListener(v -> finish());

        fillPatientInfo();

        addDiagnosisLayout = (LinearLayout) findViewById(R.id.ll_add_diagnosis);
        addDiagnosisLayout.setOnClickListener(v -> {
            // A click before the first query answers, or after it failed, starts a fresh query
            // with isOnCreate false, so that a "may diagnose" answer opens the diagnosis page at
            // once.
            if (diagnosed == null) {
                checkDiagnosisStatus(false);
            } else if (diagnosed) {
                ToastUtils.showShortToast("此患者已经开诊断");
            } else {
                startActivityForResult(new Intent(this, AddDiagnosisListActivity.class), requestCode);
            }
        });

        otherPrescriptionLayout = (LinearLayout) findViewById(R.id.ll_other_prescription);
        otherPrescriptionLayout.setOnClickListener(v -> {
            // Boolean.TRUE.equals avoids unboxing a null flag; unknown or false both show the
            // "diagnose first" toast.
            if (Boolean.TRUE.equals(diagnosed)) {
                startActivity(new Intent(this, AddPrescriptionListActivity.class));
            } else {
                ToastUtils.showShortToast("请先开诊断");
            }
        });

        groupPrescriptionLayout = (LinearLayout) findViewById(R.id.ll_select_group_prescription);
        groupPrescriptionLayout.setOnClickListener(v -> {
            if (Boolean.TRUE.equals(diagnosed)) {
                Intent intent = new Intent(this, AddPrescriptionListActivity.class);
                // The only difference from the other-prescription entry is this extra with value 1
                // under "startActivityTypeKey".
                intent.putExtra("startActivityTypeKey", 1);
                startActivity(intent);
            } else {
                ToastUtils.showShortToast("请先开诊断");
            }
        });
    }

    /**
     * 检查是否需要开诊断
     */
    private void checkDiagnosisStatus(boolean isOnCreate) {
        // The waiting dialog is dismissed inside the callback on both the success and the failure
        // path.
        if (patient == null) return;
        DialogUtils.showWaitingDialog(this);
        //查询是否开过诊断
        XmlRequests.getDiagnose(patient.getPatientSno(), (success, result) -> {
            if (success) {
                String num = XmlBeanParser.parseNum(result);
                // The server count decides the state: an empty value or "0" means no diagnosis yet
                // (false), any other value such as "2" means one exists (true).
                if (StringUtils.isEmpty(num) || "0".equals(num)) {
                    Logger.logText("此患者可以开诊断");
                    setDiagnosisState(false);
                } else {
                    Logger.logText("此患者已经开诊断");
                    setDiagnosisState(true);
                }
            } else {
                ToastUtils.showShortToast("获取诊断失败");
                Logger.logText("获取诊断失败");
                // Reset to null so that the next click on the diagnosis entry queries again
                // instead of trusting an old answer; the entry is dimmed while the state is
                // unknown.
                diagnosed = null;
                addDiagnosisLayout.setAlpha(0.3f);
            }
            DialogUtils.dismissProgressDialog();
            // The start-up query only updates the state; only a click-triggered query also acts on
            // the answer, and after a failure (diagnosed null) it does nothing more.
            if (!isOnCreate) {
                if (diagnosed != null) {
                    if (diagnosed) {
                        ToastUtils.showShortToast("此患者已经开诊断");
                    } else {
                        startActivityForResult(new Intent(this, AddDiagnosisListActivity.class), requestCode);
                    }
                }
            }
        });
    }

    /**
     * 根据是否已开诊断设置各选项状态
     *
     * @param status 是否已开诊断
     */
    private void setDiagnosisState(boolean status) {
        // The alpha 0.3 marks the entries that are currently blocked; their click handlers still
        // run and answer with a toast.
        if (status) {//已开诊断
            diagnosed = true;
            addDiagnosisLayout.setAlpha(0.3f);
            otherPrescriptionLayout.setAlpha(1);
            groupPrescriptionLayout.setAlpha(1);
        } else {
            diagnosed = false;
            addDiagnosisLayout.setAlpha(1);
            otherPrescriptionLayout.setAlpha(0.3f);
            groupPrescriptionLayout.setAlpha(0.3f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK return from the diagnosis page marks the patient as diagnosed directly,
        // without a new server query; other results go to the base class.
        if (this.requestCode == requestCode && resultCode == RESULT_OK) {//添加诊断返回
            //开诊断成功后修改状态
            setDiagnosisState(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_prescription);

        // Read from preferences under "patientBean"; the result may be null, which fillPatientInfo
        // tolerates.
        patient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);

        // initViews must run before the query, because the query callback changes the alpha of
        // layouts that initViews looks up.
        initViews();
        //检查是否需要开诊断
        checkDiagnosisStatus(true);
    }
}
