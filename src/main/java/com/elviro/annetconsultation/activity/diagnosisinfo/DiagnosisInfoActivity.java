/*
 * Shows a patient's diagnosis screen: a header and an info card filled from the PatientBean stored
 * in preferences, vital-sign inputs, and a diagnosis list in a RecyclerView. onCreate inflates the
 * layout, then initViews binds the views and fills in the patient info. Only after that does
 * initHistoryList wire the adapter, because it needs historyRecycler to be bound. The add menu
 * opens AddDiagnosisListActivity.
 */
package com.elviro.annetconsultation.activity.diagnosisinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.adapter.DiagnosisAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisInfoActivity
        extends MVPBaseActivity<DiagnosisInfoView, Object>
        implements DiagnosisInfoView {

  /**
   * This is the backing list handed to the adapter, and items added to it appear after
   * notifyDataSetChanged.
   */
  private List<Diagnosis> diagnoses = new ArrayList<>();
  private RecyclerView historyRecycler;
  private DiagnosisAdapter adapter;
  private TextView nameView;
  private TextView bedView;
  private TextView ageView;
  private TextView contentNameView;
  private ImageView genderIcon;
  private TextView contentAgeView;
  private TextView contentDeptView;
  private TextView outpatientNumberView;

  /**
   * Requires the views bound in initViews. Name, patient number and age each appear twice, once in
   * the header and once in the content card, and an empty value hides its view. Header views are
   * set visible again when data exists, but card views are only ever hidden. If no patient is
   * stored, nothing changes.
   */
  @SuppressLint("SetTextI18n")
  private void fillPatientInfo() {
    PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
    if (patientBean == null) return;
    String patientName = patientBean.getPatientName();
    String patientID = patientBean.getPatientNo();
    String age = patientBean.getAge();
    String sectionName = patientBean.getDeptName();
    String gender = patientBean.getGender();

    //患者姓名
    if (TextUtils.isEmpty(patientName)) {
      nameView.setVisibility(View.GONE);
    } else {
      nameView.setVisibility(View.VISIBLE);
      nameView.setText(patientName);
    }

    //床号
    if (TextUtils.isEmpty(patientBean.getBedNo())) {
      bedView.setVisibility(View.GONE);
    } else {
      bedView.setVisibility(View.VISIBLE);
      bedView.setText(patientBean.getBedNo());
    }

    //年龄：
    if (TextUtils.isEmpty(age)) {
      ageView.setVisibility(View.GONE);
    } else {
      ageView.setVisibility(View.VISIBLE);
      // Age gets the 岁 suffix, so an age of "35" shows as 35岁.
      ageView.setText(age + "岁");
    }

    //患者姓名
    if (!TextUtils.isEmpty(patientName)) {
      contentNameView.setText(patientName);
    } else {
      contentNameView.setVisibility(View.GONE);
    }

    //性别
    if (!TextUtils.isEmpty(gender)) {
      // Gender code "1" picks the male icon and "2" the female icon; any other non-empty code
      // leaves the layout's default image visible.
      if (gender.equals("1")) {
        genderIcon.setImageResource(R.drawable.annet_card_male);
      } else if (gender.equals("2")) {
        genderIcon.setImageResource(R.drawable.annet_card_female);
      }
    } else {
      genderIcon.setVisibility(View.GONE);
    }

    //年龄
    if (!TextUtils.isEmpty(age)) {
      contentAgeView.setText(age + "岁");
    } else {
      contentAgeView.setVisibility(View.GONE);
    }

    //科室
    if (!TextUtils.isEmpty(sectionName)) {
      contentDeptView.setText(sectionName);
    } else {
      contentDeptView.setVisibility(View.GONE);
    }

    //门诊号
    if (!TextUtils.isEmpty(patientID)) {
      outpatientNumberView.setText(patientID);
    } else {
      outpatientNumberView.setVisibility(View.GONE);
    }

  }

  private void initHistoryList() {
    // Turns off nested scrolling so the list does not scroll on its own inside its parent.
    historyRecycler.setNestedScrollingEnabled(false);
    adapter = new DiagnosisAdapter();
    // Both listeners receive the tapped item's position and show it in a toast.
    adapter.setItemClickListener(pos -> ToastUtils.showShortToast("点击" + pos));
    adapter.setMenuItemClickListener(pos -> ToastUtils.showShortToast("作废" + pos));
    historyRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
    historyRecycler.setAdapter(adapter);

    diagnoses.add(new Diagnosis());
    diagnoses.add(new Diagnosis());
    diagnoses.add(new Diagnosis());
    diagnoses.add(new Diagnosis());
    diagnoses.add(new Diagnosis());

    // The adapter receives the list first, then notifyDataSetChanged redraws the rows.
    adapter.setDiagnoses(diagnoses);
    adapter.notifyDataSetChanged();
  }

  private void initViews() {
    findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    // These views are bound before fillPatientInfo runs, because that method writes into them
    // without checking for null.
    nameView = findViewById(R.id.tv_name);
    bedView = findViewById(R.id.tv_bed);
    ageView = findViewById(R.id.tv_age);
    contentNameView = findViewById(R.id.tv_content_name);
    genderIcon = findViewById(R.id.iv_content_gender);
    contentAgeView = findViewById(R.id.tv_content_age);
    contentDeptView = findViewById(R.id.tv_content_dep);
    outpatientNumberView = findViewById(R.id.tv_outpatient_number);

    // 添加文字
    fillPatientInfo();

    // 新增页面
    findViewById(R.id.iv_menu_add).setOnClickListener(v ->
            startActivity(new Intent(this, AddDiagnosisListActivity.class)));

    EditText heightInput = findViewById(R.id.et_height);
    EditText weightInput = findViewById(R.id.et_ody_weight);
    EditText temperatureInput = findViewById(R.id.et_body_temperature);
    EditText bloodSugarInput = findViewById(R.id.et_blood_sugar);
    EditText bloodPressure1Input = findViewById(R.id.et_blood_pressure_1);
    EditText bloodPressure2Input = findViewById(R.id.et_blood_pressure_2);

    CheckBox checkBox1 = findViewById(R.id.cb_outpatient_1);
    CheckBox checkBox2 = findViewById(R.id.cb_outpatient_2);
    CheckBox checkBox3 = findViewById(R.id.cb_outpatient_3);

    // historyRecycler must be assigned here, because initHistoryList, called next in onCreate,
    // configures it.
    historyRecycler = findViewById(R.id.tv_history_diagnosis);

    findViewById(R.id.btn_save).setOnClickListener(v -> {
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_diagnosis_info);

    initViews();
    initHistoryList();
  }
}
