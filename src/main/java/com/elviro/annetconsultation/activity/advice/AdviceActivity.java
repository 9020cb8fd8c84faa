/*
 * Shows the focused patient of the NewHospitalBean passed in the intent, plus a tag list of past
 * advice searches, and hands every navigation to AdvicePresenterImpl. searchAdviceList holds the
 * cached history loaded in onResume. selectAdviceType filters it into searchStrings, the list the
 * tag adapter renders, by whether each entry is temporary or long-term. Search results return
 * through onActivityResult to the presenter, which calls updateAddCount to reveal the floating add
 * button and its badge. Two flags track separate state: isTempSelected for the history filter tab
 * and isLongAdvice for the type toggle.
 */
package com.elviro.annetconsultation.activity.advice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.searchadvice.FloatAdvice;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.SearchAdviceBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.view.tagview.TagAdapter;
import com.elviro.annetconsultation.view.tagview.TagFlowLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AdviceActivity extends MVPBaseActivity<AdviceView, AdvicePresenterImpl>
    implements AdviceView, View.OnClickListener, TagFlowLayout.OnTagClickListener {
  // 临时/长期 切换
  private LinearLayout changeTypeLayout;
  private TextView adviceTypeText;
  // 搜索框
  private TextView searchAdviceText;
  // 患者信息
  private TextView patientNameText, bedNumText, ageText, deptText,
      inHospitalIdText, inHospitalTimeText, inHospitalDaysText;
  private ImageView genderImage;
  private TextView addAdviceNumText;

  private LayoutInflater inflater;

  private TagFlowLayout tagFlowLayout;
  private FloatAdvice addAdviceButton;
  private ImageView backButton, clearHistoryButton;

  /**
   * Backing list of tagAdapter; it is cleared and refilled in place, never reassigned, so the
   * adapter and onTagClick positions refer to the same entries.
   */
  private List<String> searchStrings = new ArrayList<>();
  /**
   * Full history of both types; onResume replaces it with the object stored under
   * SearchAdviceHistory whenever one exists.
   */
  private List<SearchAdviceBean> searchAdviceList = new ArrayList<>();
  // 长期/临时 切换
  private boolean isLongAdvice = true;
  /**
   * Remembers the active history tab so onResume can reapply the same filter after reloading the
   * cache.
   */
  private boolean isTempSelected = true;

  private View tempIndex, longIndex;
  private LinearLayout otherAdviceLayout;
  private RelativeLayout tempAdviceLayout, longAdviceLayout;

  private NewHospitalBean hospitalBean;

  /**
   * Clears both in-memory lists and deletes the cached key, so the next onResume finds nothing to
   * reload and the tags stay empty.
   */
  private void clearSearchHistory() {
    searchStrings.clear();
    searchAdviceList.clear();
    tagAdapter.notifyDataChanged();

    presenter.clearSearchHistory();
  }

  private void initIntentData() {
    Intent intent = getIntent();
    if (intent != null) {
      hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
      // showPatient dereferences the bean and its focus patient, so the launching screen must
      // supply a hospitalBean extra that has a patient set.
      showPatient(hospitalBean);
    }

    // The tag list is still empty at this point; it is first filled when onResume runs
    // selectAdviceType.
    tagAdapter.notifyDataChanged();
  }

  private void initViews() {
    inflater = LayoutInflater.from(this);

    backButton = findViewById(R.id.iv_finish_advice_back);
    clearHistoryButton = findViewById(R.id.iv_clear_search_advice_history);
    changeTypeLayout = findViewById(R.id.ll_change_advice_type);
    adviceTypeText = findViewById(R.id.tv_advice_type);
    searchAdviceText = findViewById(R.id.tv_search_advice);
    patientNameText = findViewById(R.id.tv_advice_patient_name);
    bedNumText = findViewById(R.id.tv_advice_patient_bed_num);
    genderImage = findViewById(R.id.iv_advice_patient_gender);
    ageText = findViewById(R.id.tv_advice_patient_age);
    deptText = findViewById(R.id.tv_advice_patient_dept);
    inHospitalIdText = findViewById(R.id.tv_advice_patient_in_hospital_id);
    inHospitalTimeText = findViewById(R.id.tv_advice_patient_in_hospital_time);
    inHospitalDaysText = findViewById(R.id.tv_advice_patient_in_hospital_days);
    otherAdviceLayout = findViewById(R.id.ll_other_advice);
    LinearLayout selectGroupLayout = findViewById(R.id.ll_select_group_advice);
    tagFlowLayout = findViewById(R.id.tag_flow_layout_advice);
    addAdviceNumText = findViewById(R.id.tv_add_advice_num);
    addAdviceButton = findViewById(R.id.float_add_advice);
    addAdviceButton.setOnClickListener(this);
    // Hidden until updateAddCount reports at least one selected advice.
    addAdviceButton.setVisibility(View.GONE);

    backButton.setOnClickListener(this);
    clearHistoryButton.setOnClickListener(this);
    changeTypeLayout.setOnClickListener(this);
    searchAdviceText.setOnClickListener(this);
    otherAdviceLayout.setOnClickListener(this);

    tempAdviceLayout = findViewById(R.id.rl_select_temp_advice);
    longAdviceLayout = findViewById(R.id.rl_select_long_advice);
    tempIndex = findViewById(R.id.v_temp_index);
    longIndex = findViewById(R.id.v_long_index);

    tempAdviceLayout.setOnClickListener(this);
    longAdviceLayout.setOnClickListener(this);

    // tagAdapter is created by a field initializer, so it already exists when initViews runs
    // inside onCreate.
    tagFlowLayout.setAdapter(tagAdapter);
    tagFlowLayout.setOnTagClickListener(this);
  }

  // 根据长/临期进行切换数据
  private void selectAdviceType(boolean isTempAdvice) {
    isTempSelected = isTempAdvice;

    tempIndex.setVisibility(isTempAdvice ? View.VISIBLE : View.GONE);
    longIndex.setVisibility(isTempAdvice ? View.GONE : View.VISIBLE);
    searchStrings.clear();
    // Example: with history entries A (temporary), B (long) and C (temporary), choosing temporary
    // leaves searchStrings as [A, C] and choosing long leaves [B].
    for (SearchAdviceBean bean : searchAdviceList) {
      if (isTempAdvice && bean.isTempAdvice()) {
        searchStrings.add(bean.getSearchStr());
      } else if (!isTempAdvice && !bean.isTempAdvice()) {
        searchStrings.add(bean.getSearchStr());
      }
    }

    tagAdapter.notifyDataChanged();
  }

  @Override
  public void updateAddCount(int count) {
    // A count of 0 hides both the badge and the button; any positive count shows both, with the
    // number in the badge.
    addAdviceNumText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    addAdviceButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    UiHelper.setTextViewText(addAdviceNumText, count);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // All result handling lives in the presenter, which acts only on the search screen's result.
    presenter.onAdviceResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_finish_advice_back: { // 回退
        finish();
        break;
      }
      case R.id.float_add_advice: { // 跳转新增医嘱界面
        presenter.confirmAdvice(hospitalBean);
        break;
      }
      case R.id.iv_clear_search_advice_history: { //删除搜索历史记录
        clearSearchHistory();
        break;
      }
      case R.id.ll_change_advice_type: { // 切换长期/临时
        presenter.toggleAdviceType();
        break;
      }
      case R.id.rl_select_temp_advice: { // 选中临时
        selectAdviceType(true);
        break;
      }
      case R.id.rl_select_long_advice: { // 选中长期
        selectAdviceType(false);
        break;
      }
      case R.id.tv_search_advice: { // 主动搜索
        // Tapping the search box starts a search with an empty string; tapping a history tag
        // passes that tag's text instead.
        presenter.searchAdvice(isLongAdvice, hospitalBean, "");
        break;
      }
      case R.id.ll_other_advice: { // 其他
        presenter.goOthersAdvice(hospitalBean);
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_advice);
    initViews();
    initIntentData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    Object adviceList = ObjectCacheUtils.loadObject("SearchAdviceHistory");
    if (adviceList != null) {
      // Unchecked cast: the cached object is taken to be the list of SearchAdviceBean written
      // under this key.
      searchAdviceList = (List<SearchAdviceBean>) adviceList;
    }
    // Runs on every resume, including right after onCreate, so the tags always reflect the freshly
    // loaded history and the tab last chosen.
    selectAdviceType(isTempSelected);
  }

  // 显示当前患者信息
  private void showPatient(NewHospitalBean hospitalBean) {
    PatientBean patient = hospitalBean.getFocusPatient();
    UiHelper.setTextViewText(patientNameText, patient.getPatientName());
    UiHelper.setPatientBedText(bedNumText, patient.getBedNo());
    UiHelper.setTextViewText(ageText, patient.getAge());
    UiHelper.setTextViewText(deptText, patient.getDeptName());
    // Gender "1" selects the male icon and any other value the female one; getGender must not
    // return null here.
    genderImage.setImageResource(
        patient.getGender().equals("1") ? R.drawable.annet_list_male : R.drawable.annet_list_female);

    UiHelper.setTextViewText(inHospitalIdText, "住院号：" + patient.getPatientSno());
    UiHelper.setTextViewText(inHospitalTimeText, patient.getPatientStartTime());
    UiHelper.setTextViewText(inHospitalDaysText, "第" + patient.getOnHospitalDays() + "天");
  }

  // 历史搜索记录点击事件
  @Override
  public void onTagClick(ViewGroup parent, View view, int position) {
    // position is valid for searchStrings because the adapter was built over that same list.
    String searchStr = searchStrings.get(position);
    presenter.searchAdvice(isLongAdvice, hospitalBean, searchStr);
  }

  private TagAdapter tagAdapter = new TagAdapter<String>(searchStrings) {
    @Override
    protected View getView(ViewGroup parent, int position, String s) {
      TextView tv = (TextView) inflater.inflate(R.layout.tag_search_advice_item, parent, false);
      tv.setText(s);
      return tv;
    }
  };

  @Override
  public void toggleAdviceType() {
    // The drawable and label are chosen from the value before the flip. Starting from true, the
    // layout gets the long background and "长", and isLongAdvice then becomes false.
    changeTypeLayout.setBackground(
        getResources().getDrawable(isLongAdvice ? R.drawable.shape_green_advice_long_change
            : R.drawable.shape_green_advice_temp_change));
    UiHelper.setTextViewText(adviceTypeText, isLongAdvice ? "长" : "临");
    isLongAdvice = !isLongAdvice;
  }
}
