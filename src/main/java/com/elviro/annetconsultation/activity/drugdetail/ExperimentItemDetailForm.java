/*
 * Builds the order form for a laboratory item. The constructor seeds a RecipeDetail from the item
 * and from the stored patient. onViewReady binds the views and handlers, and loadDefaults picks
 * the execution department and default sample from DictionaryCache or, on a miss, from XmlRequests
 * queries that refill the cache. onDataResult and the pick callbacks update the sample, usage and
 * department fields, and onAddClicked copies them into recipeDetail and sends the order only when
 * checkInput accepts the quantity, the sample and the department.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

class ExperimentItemDetailForm extends BaseDrugDetailPresenter<NonDrugInfo> {

    /**
     * Same object as the base class's activity, kept typed as DrugDetailActivity for its samples,
     * departments, usages, loaders and finishWithOrder.
     */
    private DrugDetailActivity activity3;
    /**
     * One RecipeDetail per form, updated on each add click; fields a click does not set keep their
     * earlier values.
     */
    private RecipeDetail recipeDetail = new RecipeDetail();
    private FeeDetail feeDetail = new FeeDetail();
    /**
     * sample and usage stay null until a default match or a user pick.
     */
    private CodeName sample, usage;
    private DepartmentInfo department;
    private TextView usageText, sampleText, departmentText, itemNameText, itemTipText, quantityUnitText;
    private LinearLayout usageLayout, sampleLayout, departmentLayout;
    private EditText quantityEdit, remarkEdit;
    private CheckBox urgentCheck;

    ExperimentItemDetailForm(DrugDetailActivity activity, NonDrugInfo nonDrugInfo, CodeName codeName) {
        super(activity, R.layout.activity_drug_detail_from_experiment, nonDrugInfo, codeName.getName());
        activity3 = activity;
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        // The item and the patient from preferences under patientBean fill recipeDetail before any
        // view exists.
        recipeDetail.initData(nonDrugInfo, patientBean);
    }

    @Override
    protected void onViewReady() {
        itemNameText = activity3.findViewById(R.id.tv_item_name);
        UiHelper.setTextViewText(itemNameText, data.getItemName());
        itemTipText = activity3.findViewById(R.id.tv_item_tip);
        UiHelper.setTextViewText(itemTipText, data.getPrice() + "元/" + data.getUnit());
        // Unlike the check form, no starting quantity is written here.
        quantityEdit = activity3.findViewById(R.id.ev_quantity);
        LinearLayout quantityLayout = activity3.findViewById(R.id.ll_quantity);
        quantityUnitText = activity3.findViewById(R.id.tv_quantity_unit);
        UiHelper.setTextViewText(quantityUnitText, data.getUnit());
        LinearLayout unitLayout = activity3.findViewById(R.id.ll_quantity_unit);
        sampleText = activity3.findViewById(R.id.tv_sample);
        sampleLayout = activity3.findViewById(R.id.ll_sample);
        // loadSamples takes no callback; sample changes from a pick only through tag 1002 in
        // onDataResult, which indexes activity3.samples.
        sampleLayout.setOnClickListener(v -> activity3.loadSamples());
        usageText = activity3.findViewById(R.id.tv_usage);
        usageLayout = activity3.findViewById(R.id.ll_usage);
        usageLayout.setOnClickListener(view -> activity3.loadUsages(data1 -> {
            usage = data1;
            UiHelper.setTextViewText(usageText, usage.getName());
        }));
        departmentText = activity3.findViewById(R.id.tv_department);
        departmentLayout = activity3.findViewById(R.id.ll_department);
        departmentLayout.setOnClickListener(view -> activity3.loadDepartments(data1 -> {
            department = data1;
            UiHelper.setTextViewText(departmentText, department.getDeptName());
        }));
        urgentCheck = activity3.findViewById(R.id.cb_urgent);
        remarkEdit = activity3.findViewById(R.id.ev_add_remark);
        // Runs last because it writes into departmentText and sampleText bound above.
        loadDefaults();
    }

    /**
     * Puts a placeholder department in place at once, then upgrades it to the named list entry
     * when the code matches; the default sample is looked up only when the item names one.
     */
    private void loadDefaults() {
        String defaultDepartmentCode = data.getExecuteCode();
        // Without an execute code the focus department from UserSession is used, and the cache
        // loop then compares entries against that empty code.
        if (StringUtils.isEmpty(defaultDepartmentCode)) {
            department = new DepartmentInfo(UserSession.getFocusDepartmentName(), UserSession.getFocusDepartmentCode());
            UiHelper.setTextViewText(departmentText, department.getDeptName());
        } else {
            // the execute code may hold several '|'-separated codes; the first one is used
            defaultDepartmentCode = defaultDepartmentCode.split("\\|")[0];
            // Until a name is found the code is displayed, so 0401|0402 shows 0401.
            department = new DepartmentInfo("", defaultDepartmentCode);
            UiHelper.setTextViewText(departmentText, department.getDeptCode());
        }
        activity3.departments = DictionaryCache.getDepartments();
        if (activity3.departments != null) {
            for (DepartmentInfo bean : activity3.departments) {
                if (bean.getDeptCode().equals(defaultDepartmentCode)) {
                    department = bean;
                    UiHelper.setTextViewText(departmentText, department.getDeptName());
                    break;
                }
            }
        } else {
            // The reply arrives later, so it matches against whatever department holds then,
            // possibly a user pick made meanwhile; the parsed list also refills DictionaryCache.
            XmlRequests.query("PROC_GET_COM_DEPARTMENT", (succeed, data1) -> {
                if (succeed) {
                    activity3.departments = XmlBeanParser.parseDepartments(data1);
                    DictionaryCache.setDepartments(activity3.departments);
                    for (DepartmentInfo bean : activity3.departments) {
                        if (bean.getDeptCode().equals(department.getDeptCode())) {
                            department = bean;
                            UiHelper.setTextViewText(departmentText, department.getDeptName());
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("获取部位数据失败");
                }
            });
        }
        // Taken from the cache in every case, but requested only when a default sample code
        // exists.
        activity3.samples = DictionaryCache.getSampleCodes();
        if (!StringUtils.isEmpty(data.getDefaultSample())) {
            if (activity3.samples != null) {
                // On a cache hit sample and sampleText are set, as in the request path below.
                for (CodeName codeName : activity3.samples) {
                    if (codeName.getCode().equals(data.getDefaultSample())) {
                        sample = codeName;
                        UiHelper.setTextViewText(sampleText, sample.getName());
                        break;
                    }
                }
            } else {
                // The waiting dialog covers only the sample request and is closed first in the
                // reply on either outcome.
                DialogUtils.showWaitingDialog(activity3);
                XmlRequests.query("LABSAMPLE", (succeed, data1) -> {
                    DialogUtils.dismissProgressDialog();
                    if (succeed) {
                        activity3.samples = XmlBeanParser.parseCodeNames(data1);
                        DictionaryCache.setSampleCodes(activity3.samples);
                        for (CodeName codeName : activity3.samples) {
                            if (codeName.getCode().equals(data.getDefaultSample())) {
                                sample = codeName;
                                UiHelper.setTextViewText(sampleText, sample.getName());
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("获取部位数据失败");
                    }
                });
            }
        }
    }

    /**
     * data is the index of the chosen row and result its label. The index is resolved against the
     * activity list for the tag, so that list must match what the dialog listed.
     */
    @Override
    public void onDataResult(int data, String result, int tag) {
        super.onDataResult(data, result, tag);
        switch (tag) {
            case 1004:
                department = activity3.departments.get(data);
                UiHelper.setTextViewText(departmentText, result);
                break;
            case 1002:
                UiHelper.setTextViewText(sampleText, result);
                sample = activity3.samples.get(data);
                break;
            case 1005:
                UiHelper.setTextViewText(usageText, result);
                usage = activity3.usages.get(data);
                break;
            default:
                break;
        }
    }

    /**
     * Fills recipeDetail from the inputs and then validates. On rejection nothing is sent, but
     * recipeDetail keeps the new values.
     */
    @Override
    protected void onAddClicked() {
        String quantity = quantityEdit.getText().toString();
        String unit = data.getUnit();
        boolean isUrgent = urgentCheck.isChecked();
        String remark = remarkEdit.getText().toString();
        try {
            // A bad quantity is ignored here, keeping any earlier qty; checkInput rejects the same
            // text afterwards.
            recipeDetail.setQty(Double.valueOf(quantity));
        } catch (Exception ex) {
        }
        if (usage != null) {
            recipeDetail.setUsage_code(usage.getCode());
            recipeDetail.setUsage_name(usage.getName());
        }
        if (sample != null) {
            // The sample's name, not its code, is stored as lab_type, and checkInput requires it
            // to be non-empty.
            recipeDetail.setLab_type(sample.getName());
        }
        if (department != null) {
            recipeDetail.setExec_dpcd(department.getDeptCode());
            recipeDetail.setExec_dpnm(department.getDeptName());
        }
        recipeDetail.setEmc_flag(isUrgent ? "1" : "0");
        recipeDetail.setRemark(remark);
        recipeDetail.setItem_unit(unit);
        if (checkInput(data, recipeDetail)) {
            feeDetail.initData(recipeDetail);
            // feeDetail is built only from an accepted recipeDetail; null is passed as the third
            // argument.
            activity3.finishWithOrder(recipeDetail, feeDetail, null);
        }
    }

    /**
     * Rules are checked in order and stop at the first failure with its toast: a positive integer
     * quantity, then a non-empty lab_type, then a non-empty execution department code. The item
     * argument goes unused.
     */
    private boolean checkInput(NonDrugInfo data, RecipeDetail recipeDetail) {
        try {
            // 2 passes and 0 is refused as zero, while an empty field or 1.5 throws and is
            // reported as an empty quantity.
            if (Integer.valueOf(quantityEdit.getText().toString()) <= 0) {
                ToastUtils.showShortToast("不能为0！");
                return false;
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("总量不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(recipeDetail.getLab_type())) {
            ToastUtils.showShortToast("样本不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(recipeDetail.getExec_dpcd())) {
            ToastUtils.showShortToast("执行科室不能为空！");
            return false;
        }
        return true;
    }
}
