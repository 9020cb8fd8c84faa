/*
 * Builds the order form for a check item. The constructor seeds a RecipeDetail from the item and
 * from the patient stored in preferences. onViewReady binds the views and pick handlers, then
 * loadDefaults fills the department and body part, either from DictionaryCache or, on a cache
 * miss, from an XmlRequests query whose reply also fills the cache. Selections reach the fields
 * through pick callbacks or onDataResult, and onAddClicked copies them into recipeDetail,
 * validates with checkInput and hands the order and its FeeDetail to the activity.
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

class CheckItemDetailForm extends BaseDrugDetailPresenter<NonDrugInfo> {

    /**
     * Same object as the activity given to the base constructor, kept typed as DrugDetailActivity
     * for its shared dictionary lists, its loaders and finishWithOrder.
     */
    private DrugDetailActivity activity2;
    private TextView partText, usageText, departmentText, itemNameText, itemTipText, quantityUnitText;
    private EditText quantityEdit, remarkEdit;
    private CheckBox urgentCheck;
    /**
     * Created once per form and reused on every add click, so a value written by an earlier click
     * stays unless a later click overwrites it.
     */
    private RecipeDetail recipeDetail = new RecipeDetail();
    private FeeDetail feeDetail = new FeeDetail();
    private LinearLayout partLayout, usageLayout, departmentLayout;
    /**
     * Current selections: each is null until a default match or a user pick, and onAddClicked
     * skips a null one.
     */
    private CodeName checkBody;
    private CodeName usage;
    private DepartmentInfo department;

    CheckItemDetailForm(DrugDetailActivity activity, NonDrugInfo data, CodeName doctor) {
        super(activity, R.layout.activity_drug_detail_from_check, data, doctor.getName());
        activity2 = activity;
        // Patient read from preferences under the key patientBean; together with the item it seeds
        // recipeDetail before any view is bound.
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        recipeDetail.initData(data, patientBean);
    }

    @Override
    protected void onViewReady() {
        itemNameText = (TextView) activity2.findViewById(R.id.tv_item_name);
        UiHelper.setTextViewText(itemNameText, data.getItemName());
        itemTipText = (TextView) activity2.findViewById(R.id.tv_item_tip);
        UiHelper.setTextViewText(itemTipText, data.getPrice() + "元/" + data.getUnit());
        quantityEdit = (EditText) activity2.findViewById(R.id.ev_quantity);
        // The quantity starts at 1, so a form left untouched passes the quantity check.
        quantityEdit.setText("1");
        LinearLayout quantityLayout = (LinearLayout) activity2.findViewById(R.id.ll_quantity);
        quantityUnitText = (TextView) activity2.findViewById(R.id.tv_quantity_unit);
        UiHelper.setTextViewText(quantityUnitText, data.getUnit());
        LinearLayout unitLayout = (LinearLayout) activity2.findViewById(R.id.ll_quantity_unit);
        partText = (TextView) activity2.findViewById(R.id.tv_part);
        partLayout = (LinearLayout) activity2.findViewById(R.id.ll_part);
        // loadBodyParts takes no callback; in this class checkBody changes from a pick only in
        // onDataResult under tag 1003, which indexes activity2.bodyParts.
        partLayout.setOnClickListener(v -> activity2.loadBodyParts());
        usageText = (TextView) activity2.findViewById(R.id.tv_usage);
        usageLayout = (LinearLayout) activity2.findViewById(R.id.ll_usage);
        usageLayout.setOnClickListener(v -> activity2.loadUsages(data1 -> {
            usage = data1;
            UiHelper.setTextViewText(usageText, usage.getName());
        }));
        departmentText = (TextView) activity2.findViewById(R.id.tv_department);
        departmentLayout = (LinearLayout) activity2.findViewById(R.id.ll_department);
        departmentLayout.setOnClickListener(v -> activity2.loadDepartments(data1 -> {
            department = data1;
            UiHelper.setTextViewText(departmentText, department.getDeptName());
        }));
        urgentCheck = (CheckBox) activity2.findViewById(R.id.cb_urgent);
        remarkEdit = (EditText) activity2.findViewById(R.id.ev_add_remark);
        // Must run after every view above is bound, since it writes into departmentText and
        // partText.
        loadDefaults();
    }

    /**
     * Seeds department with a placeholder so the field is shown and non-null at once, then swaps
     * in the full DepartmentInfo when its code is found in the department list; a body part is
     * looked up only when the item has a default sample code.
     */
    private void loadDefaults() {
        String defaultDepartmentCode = data.getExecuteCode();
        // With no execute code the session's focus department is used; the cached-list loop below
        // then compares against this empty value, while the request path compares against the
        // focus code.
        if (StringUtils.isEmpty(defaultDepartmentCode)) {
            department = new DepartmentInfo(UserSession.getFocusDepartmentName(), UserSession.getFocusDepartmentCode());
            UiHelper.setTextViewText(departmentText, department.getDeptName());
        } else {
            // the execute code may hold several '|'-separated codes; the first one is used
            defaultDepartmentCode = defaultDepartmentCode.split("\\|")[0];
            // The name is not known yet, so the code itself is shown: an execute code 0301|0302
            // displays 0301 until a list entry with that code supplies its name.
            department = new DepartmentInfo("", defaultDepartmentCode);
            UiHelper.setTextViewText(departmentText, department.getDeptCode());
        }
        activity2.departments = DictionaryCache.getDepartments();
        // A cached list is matched at once; when no entry has the code, the placeholder stays.
        if (activity2.departments != null) {
            for (DepartmentInfo bean : activity2.departments) {
                if (bean.getDeptCode().equals(defaultDepartmentCode)) {
                    department = bean;
                    UiHelper.setTextViewText(departmentText, department.getDeptName());
                    break;
                }
            }
        } else {
            // On a cache miss the reply is parsed, stored in both the activity and
            // DictionaryCache, then matched. It runs later, so the match reads the department
            // field as it is then, which may already hold a user pick.
            XmlRequests.query("PROC_GET_COM_DEPARTMENT", (succeed, data1) -> {
                if (succeed) {
                    activity2.departments = XmlBeanParser.parseDepartments(data1);
                    DictionaryCache.setDepartments(activity2.departments);
                    for (DepartmentInfo bean : activity2.departments) {
                        if (bean.getDeptCode().equals(department.getDeptCode())) {
                            department = bean;
                            UiHelper.setTextViewText(departmentText, department.getDeptName());
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("获取执行科室错误");
                }
            });
        }
        // Read from the cache whatever the item, but fetched only when a default sample code is
        // present.
        activity2.bodyParts = DictionaryCache.getUnitCodes();
        if (!StringUtils.isEmpty(data.getDefaultSample())) {
            if (activity2.bodyParts != null) {
                for (CodeName codeName : activity2.bodyParts) {
                    if (codeName.getCode().equals(data.getDefaultSample())) {
                        // On a cache hit checkBody and partText are set, as in the request path
                        // below.
                        checkBody = codeName;
                        UiHelper.setTextViewText(partText, checkBody.getName());
                        break;
                    }
                }
            } else {
                // The waiting dialog is shown only for this request and is dismissed first in the
                // reply, whether it succeeds or fails.
                DialogUtils.showWaitingDialog(activity2);
                XmlRequests.query("PROC_VANNET_BODYLOTION", (succeed, data1) -> {
                    DialogUtils.dismissProgressDialog();
                    if (succeed) {
                        activity2.bodyParts = XmlBeanParser.parseCodeNames(data1);
                        DictionaryCache.setUnitCodes(activity2.bodyParts);
                        for (CodeName codeName : activity2.bodyParts) {
                            if (codeName.getCode().equals(data.getDefaultSample())) {
                                checkBody = codeName;
                                UiHelper.setTextViewText(partText, checkBody.getName());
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
     * Handles a pick from a list dialog: data is the chosen index and result its text. The index
     * is looked up in the activity list for that tag, so that list must be the one the dialog
     * showed and must hold the index; other tags reach only the base class.
     */
    @Override
    public void onDataResult(int data, String result, int tag) {
        super.onDataResult(data, result, tag);
        switch (tag) {
            case 1003:
                UiHelper.setTextViewText(partText, result);
                checkBody = activity2.bodyParts.get(data);
                break;
            case 1004:
                UiHelper.setTextViewText(departmentText, result);
                department = activity2.departments.get(data);
                break;
            case 1005:
                UiHelper.setTextViewText(usageText, result);
                usage = activity2.usages.get(data);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the inputs into recipeDetail before validating, so a rejected click leaves the form
     * open with recipeDetail already changed.
     */
    @Override
    protected void onAddClicked() {
        String quantity = quantityEdit.getText().toString();
        String unit = data.getUnit();
        boolean isUrgent = urgentCheck.isChecked();
        String remark = remarkEdit.getText().toString();
        try {
            // An unparsable quantity is swallowed here and keeps the earlier qty; checkInput then
            // rejects the same field text, so the order is not sent.
            recipeDetail.setQty(Double.valueOf(quantity));
        } catch (Exception ex) {
        }
        recipeDetail.setItem_unit(unit);
        if (checkBody != null) {
            recipeDetail.setCheck_body(checkBody.getCode());
        }
        if (usage != null) {
            recipeDetail.setUsage_code(usage.getCode());
            recipeDetail.setUsage_name(usage.getName());
        }
        if (department != null) {
            recipeDetail.setExec_dpcd(department.getDeptCode());
            recipeDetail.setExec_dpnm(department.getDeptName());
        }
        // The urgent flag is sent as the string 1 or 0.
        recipeDetail.setEmc_flag(isUrgent ? "1" : "0");
        recipeDetail.setRemark(remark);
        if (checkInput(data, recipeDetail)) {
            feeDetail.initData(recipeDetail);
            // feeDetail is derived from the validated recipeDetail just before both are handed on;
            // this form passes null as the third argument.
            activity2.finishWithOrder(recipeDetail, feeDetail, null);
        }
    }

    /**
     * Shows one toast and returns false for the first rule that fails: the quantity must parse as
     * a positive integer, then the execution department code must be non-empty. The item passed in
     * is not read.
     */
    private boolean checkInput(NonDrugInfo data, RecipeDetail recipeDetail) {
        try {
            // Integer parsing: 3 passes, while 0 or -1 gets the zero toast. An empty field or a
            // decimal such as 2.5, which setQty accepted as a double, throws and is reported as an
            // empty quantity.
            if (Integer.valueOf(quantityEdit.getText().toString()) <= 0) {
                ToastUtils.showShortToast("不能为0！");
                return false;
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("总量不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(recipeDetail.getExec_dpcd())) {
            ToastUtils.showShortToast("执行科室不能为空！");
            return false;
        }
        return true;
    }
}
