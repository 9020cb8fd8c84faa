/*
 * Shows the detail form for one chosen order item (western drug, herbal drug, check, lab test or
 * surgery) and returns it to the caller as a MedicalOrder. start launches the screen with a
 * CodeName kind and the item's data; onCreate reads both back, and initPresenter picks a
 * BaseDrugDetailPresenter subclass that builds the layout and handles clicks. Dictionary lists
 * (body parts, samples, usages, departments) are fetched on demand through XmlRequests, kept in
 * fields and partly in DictionaryCache, and offered in list or search dialogs. Dialog and activity
 * results go to the presenter, and finishWithOrder prices the item and ends the screen with
 * RESULT_OK.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrugDetailActivity extends MVPBaseActivity<DrugDetailView, Object> implements DrugDetailView {
  /**
   * The order kind from the launch intent; its name selects the presenter and is copied onto the
   * finished order.
   */
  private CodeName type;
  /**
   * The item payload, either a DrugState or a NonDrugInfo; its class decides the department source
   * and the costing branch.
   */
  private Serializable data;
  private BaseDrugDetailPresenter presenter;
  /**
   * Lists held for this screen's lifetime; once non-empty they are reused instead of queried
   * again. injectUsages is the list that calculateQuantity checks usage codes against.
   */
  protected List<CodeName> samples, bodyParts, usages, injectUsages;
  protected List<DepartmentInfo> departments;

  /**
   * Reuses the list dialog already registered under the shared tag, so all list pickers share one
   * fragment and showing one never stacks a second copy.
   */
  private StringSimpleListDialogFragment getListDialog() {
    Fragment prev = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
    StringSimpleListDialogFragment dialog;
    if (prev == null) {
      dialog = StringSimpleListDialogFragment.newInstance();
    } else {
      dialog = (StringSimpleListDialogFragment) prev;
    }
    return dialog;
  }

  private void showBodyPartDialog() {
    if (bodyParts != null) {
      ArrayList<String> names = new ArrayList<>(bodyParts.size());
      for (CodeName name : bodyParts) {
        names.add(name.getName());
      }
      StringSimpleListDialogFragment dialog = getListDialog();
      // Each list picker passes a different final code (1003 here, 1002 for samples, 102 for
      // units), and onDialogResult hands a dialogCode on to the presenter unchanged.
      dialog.setData("部位", names, 1, 1003);
      dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

  }

  private void showSampleDialog() {
    if (samples != null) {
      ArrayList<String> names = new ArrayList<>(samples.size());
      for (CodeName name : samples) {
        names.add(name.getName());
      }
      StringSimpleListDialogFragment dialog = getListDialog();
      dialog.setData("样本", names, 2, 1002);
      dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }
  }

  /**
   * Needs type and data already read from the intent. The default branch chooses by payload class
   * alone; for example, an unlisted kind carrying a NonDrugInfo opens the check-item form.
   */
  private void initPresenter() {
    // Without a kind there is nothing to show, so the screen closes at once.
    if (type == null) {
      ToastUtils.showShortToast("数据错误");
      Logger.logText("药品或非药品为null");
      finish();
      return;
    }
    switch (type.getName()) {
      case "西药":
        if (data instanceof DrugState) {
          DrugState data = (DrugState) this.data;
          presenter = new WesternDrugDetailForm(this, data, type);
          presenter.initView();
        }
        break;
      case "中草药":
        if (data instanceof DrugState) {
          DrugState data = (DrugState) this.data;
          presenter = new HerbalDrugDetailPage(this, data, type);
          presenter.initView();
        }
        break;
      case "检查":
        if (data instanceof NonDrugInfo) {
          NonDrugInfo data = (NonDrugInfo) this.data;
          presenter = new CheckItemDetailForm(this, data, type);
          presenter.initView();
        }
        break;
      case "检验":
        if (data instanceof NonDrugInfo) {
          NonDrugInfo data = (NonDrugInfo) this.data;
          presenter = new ExperimentItemDetailForm(this, data, type);
          presenter.initView();
        }
        break;
      case "手术":
        if (data instanceof NonDrugInfo) {
          NonDrugInfo data = (NonDrugInfo) this.data;
          presenter = new SurgeryDrugDetailPage(this, data, type);
          presenter.initView();
        }
        break;
      default: {
        if (data instanceof DrugState) {
          DrugState data = (DrugState) this.data;
          presenter = new WesternDrugDetailForm(this, data, type);
          presenter.initView();
        } else if (data instanceof NonDrugInfo) {
          NonDrugInfo data = (NonDrugInfo) this.data;
          presenter = new CheckItemDetailForm(this, data, type);
          presenter.initView();
        } else {
          ToastUtils.showShortToast("数据错误");
          finish();
        }
      }
    }
  }

  /**
   * Starts for result with request code 100; finishWithOrder later returns the order under
   * prescriptionKey.
   */
  public static void start(Activity activity, CodeName type, Serializable data) {
    Intent intent = new Intent(activity, DrugDetailActivity.class);
    intent.putExtra("typeKey", type);
    intent.putExtra("dataKey", data);
    activity.startActivityForResult(intent, 100);
  }

  /**
   * Opens a two-column search over the usages field and hands the picked code to the listener.
   */
  private void showCodeSearch(OnItemSelected<CodeName> listener) {
    SearchFragment.OperatorSearchListener<CodeName> callback = new SearchFragment.OperatorSearchListener<CodeName>() {
      @Override
      public List<CodeName> filter(List<CodeName> t, String text) {
        if (t == null) return null;
        ArrayList<CodeName> ts = new ArrayList<>();
        for (CodeName codeName : t) {
          if (codeName != null) {
            if (codeName.getName() != null && codeName.getName().contains(text)) ts.add(codeName);
            else if (codeName.getCode() != null && codeName.getCode().startsWith(text)) ts.add(codeName);
          }
        }
        return ts;
      }

      @Override
      public void bindItem(TextView option, CodeName codeName) {
        // Each option shows the name on one line and the code below it.
        UiHelper.setTextViewText(option, codeName.getName() + "\n" + codeName.getCode());
      }

      @Override
      public void onItemSelected(CodeName codeName) {
        listener.accept(codeName);
      }
    };
    SearchFragment<CodeName> fragment = new SearchFragment<>();
    fragment.setItems(usages);
    fragment.setSearchCallback(callback);
    fragment.setSpanCount(2);
    fragment.show(getSupportFragmentManager(), "SearchFragment<CodeName>");
  }

  /**
   * Body parts are held only in this field, not in DictionaryCache, so every new screen queries
   * them again.
   */
  protected void loadBodyParts() {
    if (bodyParts != null && bodyParts.size() > 0) {
      showBodyPartDialog();
    } else {
      DialogUtils.showWaitingDialog(this);
      XmlRequests.query("PROC_VANNET_BODYLOTION", ((success, result) -> {
        // The waiting dialog is dismissed before success is checked, so it never stays up after a
        // failed query.
        DialogUtils.dismissProgressDialog();
        if (success) {
          bodyParts = XmlBeanParser.parseCodeNames(result);
          showBodyPartDialog();
        } else {
          ToastUtils.showShortToast("获取部位数据失败");
        }
      }));
    }
  }

  protected void loadSamples() {
    if (samples != null && samples.size() > 0) {
      showSampleDialog();
    } else {
      // Checks the shared DictionaryCache before going to the network, and writes a fetched list
      // back there for later screens.
      samples = DictionaryCache.getSampleCodes();
      if (samples == null) {
        DialogUtils.showWaitingDialog(this);
        XmlRequests.query("LABSAMPLE", ((success, result) -> {
          DialogUtils.dismissProgressDialog();
          if (success) {
            samples = XmlBeanParser.parseCodeNames(result);
            DictionaryCache.setSampleCodes(samples);
            showSampleDialog();
          } else {
            ToastUtils.showShortToast("获取样本数据失败");
          }
        }));
      } else {
        showSampleDialog();
      }
    }
  }

  //显示用法选择对话框
  protected void loadUsages(final OnItemSelected<CodeName> onItemSelected) {
    // Unlike samples, usages are not read from DictionaryCache first, but a fetched list is still
    // stored there as route codes.
    if (usages != null && usages.size() > 0) {
      showCodeSearch(onItemSelected);
    } else {
      DialogUtils.showWaitingDialog(this);
      XmlRequests.query("USAGE", (success, result) -> {
        DialogUtils.dismissProgressDialog();
        if (success) {
          usages = XmlBeanParser.parseCodeNames(result);
          DictionaryCache.setRouteCodes(usages);
          showCodeSearch(onItemSelected);
        } else {
          ToastUtils.showShortToast("获取用法数据失败");
        }
      });
    }
  }

  //显示每次量单位选择对话框
  protected void showUnitDialog(ArrayList<String> units) {
    StringSimpleListDialogFragment dialog = getListDialog();
    dialog.setData("每次量单位", units, 2, 102);
    dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
  }

  /**
   * Same search flow as showCodeSearch, but it matches department name or code over the
   * departments field.
   */
  private void showDepartmentSearch(OnItemSelected<DepartmentInfo> listener) {
    SearchFragment.OperatorSearchListener<DepartmentInfo> callback = new SearchFragment.OperatorSearchListener<DepartmentInfo>() {
      @Override
      public List<DepartmentInfo> filter(List<DepartmentInfo> t, String text) {
        if (t == null) return null;
        ArrayList<DepartmentInfo> ts = new ArrayList<>();
        for (DepartmentInfo info : t) {
          if (info != null) {
            if (info.getDeptName() != null && info.getDeptName().contains(text)) ts.add(info);
            else if (info.getDeptCode() != null && info.getDeptCode().startsWith(text)) ts.add(info);
          }
        }
        return ts;
      }

      @Override
      public void bindItem(TextView option, DepartmentInfo departmentInfo) {
        UiHelper.setTextViewText(option, departmentInfo.getDeptName() + "\n" + departmentInfo.getDeptCode());
      }

      @Override
      public void onItemSelected(DepartmentInfo item) {
        listener.accept(item);
      }
    };
    SearchFragment<DepartmentInfo> fragment = new SearchFragment<>();
    fragment.setItems(departments);
    fragment.setSearchCallback(callback);
    fragment.setSpanCount(2);
    fragment.show(getSupportFragmentManager(), "DataRunnable<DepartmentInfo>");
  }

  /**
   * The source depends on the payload: drug items pick from the pharmacy list (ward-department
   * cache), and all others from the common department list. Whichever list loads first stays in
   * the field and is reused on later calls.
   */
  protected void loadDepartments(final OnItemSelected<DepartmentInfo> listener) {
    if (departments != null && departments.size() > 0) {
      showDepartmentSearch(listener);
    } else if (data instanceof DrugState) {
      departments = DictionaryCache.getWardDepartments();
      if (departments == null) {
        DialogUtils.showWaitingDialog(this);
        XmlRequests.query("PROC_GET_PHARMACY", (success, result) -> {
          DialogUtils.dismissProgressDialog();
          if (success) {
            departments = XmlBeanParser.parseDepartments(result);
            DictionaryCache.setWardDepartments(departments);
            showDepartmentSearch(listener);
          } else {
            ToastUtils.showShortToast("获取药房数据失败");
          }
        });
      } else {
        showDepartmentSearch(listener);
      }
    } else {
      departments = DictionaryCache.getDepartments();
      if (departments == null) {
        DialogUtils.showWaitingDialog(this);
        XmlRequests.query("PROC_GET_COM_DEPARTMENT", (success, result) -> {
          DialogUtils.dismissProgressDialog();
          if (success) {
            departments = XmlBeanParser.parseDepartments(result);
            DictionaryCache.setDepartments(departments);
            showDepartmentSearch(listener);
          } else {
            ToastUtils.showShortToast("获取部门数据失败");
          }
        });
      } else {
        showDepartmentSearch(listener);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(resultCode, data);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      type = (CodeName) intent.getSerializableExtra("typeKey");
      data = intent.getSerializableExtra("dataKey");
    }
    initPresenter();
    // Injection usages load in the background with no waiting dialog. Until they arrive
    // calculateQuantity returns null, and a failed query closes the screen.
    injectUsages = DictionaryCache.getDrugUsageCodes();
    if (injectUsages == null) {
      XmlRequests.query("PROC_GET_INJECTUSAGE", (success, result) -> {
        if (success) {
          injectUsages = XmlBeanParser.parseCodeNames(result);
          DictionaryCache.setDrugUsageCodes(injectUsages);
        } else {
          ToastUtils.showShortToast("获取院注用法数据失败");
          finish();
        }
      });
    }
  }

  @Override
  public void onItemSelected(int resultCode, String data, int dialogCode) {
    presenter.onDataResult(resultCode, data, dialogCode);
  }

  /**
   * Completes the order: it prices the item from the RecipeDetail, fills the FeeDetail, wraps both
   * in a MedicalOrder and returns it with RESULT_OK. The instanceof checks read the data field,
   * because the Intent named data is declared only further down.
   */
  protected void finishWithOrder(RecipeDetail pre, FeeDetail fee, PreOutStore out) {
    DialogUtils.showWaitingDialog(this);
    if (data instanceof DrugState) {
      // A pack quantity of 1 or less, including 0, is forced to 1, so the division below never
      // divides by zero.
      if (pre.getPack_qty() <= 1) pre.setPack_qty(1L);
      // Flag "1" means the quantity is in smallest units, so cost = qty × unit price ÷ pack size
      // and the fee quantity equals qty. For example, qty 3, price 12.0 and pack 6 give 6.0.
      if ("1".equals(pre.getMINUNIT_FLAG())) {
        fee.setQty(pre.getQty());
        double re = (double) pre.getQty() * pre.getUnit_price() / pre.getPack_qty();
        pre.setOwn_cost(re);
        fee.setOwn_Cost(re);
        fee.setPact_Unit_Flag("0");
      } else {
        // Otherwise the quantity counts whole packs: the fee quantity becomes qty × pack size (2 ×
        // 10 = 20), while the cost is qty × unit price.
        fee.setQty(pre.getQty() * pre.getPack_qty());
        fee.setPrice_Unit(pre.getItem_unit());
        double re = pre.getQty() * pre.getUnit_price();
        pre.setOwn_cost(re);
        fee.setOwn_Cost(re);
        fee.setPact_Unit_Flag("1");
      }
    } else if (data instanceof NonDrugInfo) {
      // Non-drug items are priced as qty × unit price, with no pack handling.
      double re = pre.getQty() * pre.getUnit_price();
      pre.setOwn_cost(re);
      fee.setOwn_Cost(re);
      fee.setQty(pre.getQty());
      fee.setPact_Unit_Flag("1");
    }
    fee.setPrice_Unit(pre.getItem_unit());
    ArrayList<FeeDetail> detailList = new ArrayList<>();
    detailList.add(fee);
    pre.setClassName(type.getName());
    MedicalOrder item = new MedicalOrder(detailList, pre);
    Intent data = new Intent();
    data.putExtra("prescriptionKey", item);
    setResult(RESULT_OK, data);
    DialogUtils.dismissProgressDialog();
    finish();
  }

  //注射用法：总量 = 频次次数 * 单量；否则返回null
  public Long calculateQuantity(Long singleDosage, FrequencyMedication frequency, String injectUse) {
    if (singleDosage == null || injectUse == null || frequency == null || injectUsages == null) {
      return null;
    }
    //频次次数
    int day = 1;
    // The dose count is the number of "-"-separated parts in the frequency time, so "8-12-18"
    // gives 3 and a single dose of 2 yields 6. If reading the time throws, for instance because it
    // is null, the count stays 1.
    try {
      day = frequency.getFrequencyTime().split("-").length;
    } catch (Exception ignored) {
    }
    //判断用法是否属于注射用法
    boolean isInject = false;
    // Matches the usage only against the codes in injectUsages, not their names.
    for (CodeName codeName : injectUsages) {
      if (injectUse.equals(codeName.getCode())) {
        isInject = true;
        break;
      }
    }
    if (isInject) {
      return singleDosage * day;
    }
    return null;
  }

  /**
   * Callback through which the search dialogs hand back the picked item.
   */
  public interface OnItemSelected<T> {
    void accept(T t);
  }
}
