/*
 * Shows the current patient's prescriptions in an expandable list grouped by the date part of each
 * operate date, with a dialog to filter by prescription type. onCreate reads the cached list and
 * shows it. If that list is empty, onResume asks the presenter to query again, and the presenter
 * calls showPrescriptions back with the fresh cache or null. filterByType rebuilds groupNames and
 * prescriptionMap, the two collections the adapter shares, then refreshes and expands every group.
 * Tapping an item opens its details, and the add button checks prescribing authority first.
 */
package com.elviro.annetconsultation.activity.prescription;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.confirmprescription.ConfirmPrescriptionActivity;
import com.elviro.annetconsultation.activity.prescriptiondetails.PrescriptionDetailsActivity;
import com.elviro.annetconsultation.adapter.PrescriptionAdapter;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处方界面
 */
public class PrescriptionActivity extends MVPBaseActivity<PrescriptionView, PrescriptionPresenterImpl>
    implements PrescriptionView {

  private ImageView backButton;// 返回按钮
  private TextView nameText;// 病人姓名
  private TextView bedText;// 病床号
  private TextView ageText;// 病人年龄
  /**
   * Built on first use by showCategoryDialog and reused afterwards, so its type list reflects the
   * prescriptions present when the dialog was first opened.
   */
  private AlertDialog.Builder typeDialogBuilder;
  private TextView recipeTypeText;// 当前选择的处方类型
  private ImageView moreButton;// 发起处方按钮
  private BaseExpandableListAdapter adapter;// 适配器
  private ExpandableListView prescriptionListView;// 处方列表View
  /**
   * Group keys shown by the adapter, in the same order as prescriptionMap's key set; filterByType
   * refills both together.
   */
  private List<String> groupNames = new ArrayList<>();
  private Map<String, List<Prescription>> prescriptionMap = new HashMap<>();
  /**
   * Full unfiltered list; filterByType always starts from it, so successive filters do not narrow
   * each other.
   */
  private List<Prescription> prescriptions;
  // 所有处方的类型集合
  private ArrayList<String> recipeTypes = new ArrayList<>();
  private LinearLayout categoryLayout;

  private PatientBean patientBean;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_prescription);
    initViews();
    prescriptions = EmrDataService.getInstance().getPrescriptions(0);
    showPrescriptions(prescriptions);
  }

  private void initViews() {
    initTitle();
    recipeTypeText = (TextView) findViewById(R.id.tv_recipe_type);
    categoryLayout = (LinearLayout) findViewById(R.id.ll_all_category);
    categoryLayout.setOnClickListener(arg0 -> showCategoryDialog());
    prescriptionListView = (ExpandableListView) findViewById(R.id.elv_prescription_list);
    // Draws the selected hospital label over the list as a watermark.
    new WatermarkDrawer().applyWatermark(getContext(), prescriptionListView, UserSession.getSelectedHospitalLabel(),
        1000, 1000);
    // The adapter holds these same list and map instances, so they must be cleared and refilled in
    // place, never reassigned.
    adapter = new PrescriptionAdapter(this, groupNames, prescriptionMap);
    prescriptionListView.setAdapter(adapter);
    // Looks up the tapped item through groupNames and prescriptionMap, which must match what the
    // adapter displayed; returns false, reporting the click as unhandled.
    prescriptionListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
      String groupName = groupNames.get(groupPosition);
      if (groupName == null) return false;
      List<Prescription> groupItems = prescriptionMap.get(groupName);
      if (groupItems != null && groupItems.get(childPosition) != null) {
        Prescription prescription = groupItems.get(childPosition);
        Intent intent = new Intent(this, PrescriptionDetailsActivity.class);
        intent.putExtra("Prescription", prescription);
        startActivity(intent);
      }
      return false;
    });
  }

  private void initTitle() {
    backButton = (ImageView) findViewById(R.id.iv_back);
    backButton.setOnClickListener(v -> this.finish());
    nameText = (TextView) findViewById(R.id.tv_name);
    bedText = (TextView) findViewById(R.id.tv_bed);
    ageText = (TextView) findViewById(R.id.tv_age);
    moreButton = (ImageView) findViewById(R.id.iv_more);
    moreButton.setImageResource(R.drawable.add_press);
    // Shown at once; the click checks prescribing authority before opening the prescription entry.
    moreButton.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
    moreButton.setVisibility(View.VISIBLE);
    moreButton.setOnClickListener(v -> {
      DialogUtils.showWaitingDialog(this);
      // The callback gets a success flag and the raw response, which parseAuthority reduces to a
      // tools type. An empty value or "0" means no authority, and any other value opens
      // prescription entry. The waiting dialog is dismissed at the end of every branch.
      XmlRequests.getPresAuthority("1", (result, resultMsg) -> {
        if (result) {
          String toolsType = XmlBeanParser.parseAuthority(resultMsg);
          if (StringUtils.isEmpty(toolsType) || "0".equals(toolsType)) {
            ToastUtils.showShortToast("没有处方权限");
            Logger.logText("没有处方权限");
          } else {
            Logger.logText("拥有处方权限，进入开处方界面");
            startActivity(new Intent(this, ConfirmPrescriptionActivity.class));
          }
        } else {
          ToastUtils.showShortToast("获取处方权限失败");
          Logger.logText("获取处方权限失败");
        }
        DialogUtils.dismissProgressDialog();
      });
    });
    initPatientInfo();
  }

  @SuppressLint("SetTextI18n") private void initPatientInfo() {
    // Patient data comes from preferences saved under "patientBean". When none is stored, the
    // title fields keep their layout defaults and onResume queries with type 2.
    patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
    if (patientBean == null) return;
    String patientName = patientBean.getPatientName();
    String bedNo = patientBean.getBedNo();
    String age = patientBean.getAge();
    if (StringUtils.isEmpty(patientName)) {
      nameText.setVisibility(View.GONE);
    } else {
      nameText.setVisibility(View.VISIBLE);
      nameText.setText(patientName);
    }
    if (StringUtils.isEmpty(bedNo)) {
      bedText.setVisibility(View.GONE);
    } else {
      bedText.setVisibility(View.VISIBLE);
      bedText.setText(bedNo);
    }
    if (StringUtils.isEmpty(age)) {
      ageText.setVisibility(View.GONE);
    } else {
      ageText.setVisibility(View.VISIBLE);
      // For an age of "45" the label reads "45岁".
      ageText.setText(age + "岁");
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Skips the network query when the list read in onCreate, or an earlier result, already has
    // items.
    if (prescriptions != null && prescriptions.size() > 0) return;
    // Type 1 is used only when the patient's treat type is exactly "1"; a missing patient or any
    // other treat type gives 2.
    int type = 2;
    if (patientBean != null) {
      String treatType = patientBean.getTreatType();
      if (!StringUtils.isEmpty(treatType) && treatType.equals("1")) {
        type = 1;
      }
    }
    presenter.loadPrescriptions(type);
  }

  /**
   * 展示处方
   */
  @Override public void showPrescriptions(List<Prescription> prescriptions) {
    // The category picker is hidden as soon as one prescription has an empty type.
    this.prescriptions = prescriptions;
    // A null list, as the presenter sends after a failed query, skips this scan, and filterByType
    // then only updates the label. Once hidden, the picker is not shown again here.
    if (groupNames != null && this.prescriptions != null) {
      for (Prescription pres : this.prescriptions) {
        if (pres == null) continue;
        if (!StringUtils.isEmpty(pres.getRecipe_type())) continue;
        categoryLayout.setVisibility(View.GONE);
      }
    }
    filterByType("全部");
  }

  /**
   * 显示所有处方类型
   */
  void showCategoryDialog() {
    // For types ["西药", "", "西药"] the dialog lists 全部, 西药, 其他: empty types collapse into 其他 and
    // duplicates are dropped, in first-seen order.
    if (typeDialogBuilder == null) {
      // 用所有处方填充类型集合
      recipeTypes.clear();
      recipeTypes.add("全部");
      for (int i = 0; i < prescriptions.size(); i++) {
        String prescriptionType = prescriptions.get(i).getRecipe_type();
        if (StringUtils.isEmpty(prescriptionType)) {
          if (!recipeTypes.contains("其他")) {
            recipeTypes.add("其他");
          }
        } else if (!recipeTypes.contains(prescriptionType)) {
          recipeTypes.add(prescriptionType);
        }
      }
      typeDialogBuilder = new AlertDialog.Builder(this);
      typeDialogBuilder.setTitle("请选择类别：");
      typeDialogBuilder.setItems(recipeTypes.toArray(new String[recipeTypes.size()]),
          (dialog, which) -> filterByType(recipeTypes.get(which)));
    }
    typeDialogBuilder.show();
  }

  /**
   * 根据类别过滤
   */
  public void filterByType(String type) {
    recipeTypeText.setText(type);
    // An empty or null list leaves the previous groups on screen, with only the label changed.
    if (prescriptions == null || prescriptions.size() == 0) return;

    groupNames.clear();
    prescriptionMap.clear();
    for (int i = 0; i < prescriptions.size(); i++) {
      Prescription pres = prescriptions.get(i);
      // 全部 matches everything, 其他 matches empty types as well as the literal 其他, and any other
      // value needs an exact match.
      boolean match = "全部".equals(type);
      if (!match) {
        // 其他处方，即处方列表中的处方类型字段为空
        if ("其他".equals(type)) {
          // 处方类型为空或者为其他的
          match = StringUtils.isEmpty(pres.getRecipe_type()) || "其他".equals(pres.getRecipe_type());
        } else {// 处方的类型和type一样
          match = type.equals(pres.getRecipe_type());
        }
      }
      if (match) {
        String groupName = extractDatePart(pres.getOperate_date());
        if (prescriptionMap.containsKey(groupName)) {
          prescriptionMap.get(groupName).add(pres);
        } else {
          List<Prescription> list = new ArrayList<>();
          list.add(pres);
          prescriptionMap.put(groupName, list);
        }
      }
    }
    // Groups appear in the HashMap's key iteration order.
    groupNames.addAll(prescriptionMap.keySet());
    adapter.notifyDataSetChanged();
    // Expands every group so all matching items are visible without tapping headers.
    for (int i = 0; i < groupNames.size(); i++) {
      prescriptionListView.expandGroup(i);
    }
  }

  /**
   * 从wmInCpoe中获取处方生成日期
   */
  private String extractDatePart(String wmInCpoe) {
    // Returns the text before the first space after trimming, so "d t" gives "d"; empty input is
    // grouped under "".
    if (StringUtils.isEmpty(wmInCpoe)) return "";
    String[] strings = wmInCpoe.trim().split(" ");
    return strings[0];
  }
}
