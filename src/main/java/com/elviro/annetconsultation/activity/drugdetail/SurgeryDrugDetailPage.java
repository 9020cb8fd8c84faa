/*
 * Order form for a priced item with its own unit. onViewReady binds the views and click handlers,
 * then loadDepartmentAndBody preselects the executing department and the body part from the item's
 * execute code and default sample, using the dictionary cache or a query when the cache is empty.
 * Later choices arrive through picker callbacks or onDataResult, which index into the activity's
 * department, body-part and usage lists. onAddClicked copies the form into one shared
 * RecipeDetail. If checkRecipe accepts it, the method builds the fee detail and returns the order
 * to the activity without a pre-out-store record.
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

class SurgeryDrugDetailPage extends BaseDrugDetailPresenter<NonDrugInfo> {
    private TextView itemNameView;
    private TextView priceView;
    private EditText quantityEdit;
    private TextView unitView;
    private LinearLayout partLayout;
    private LinearLayout usageLayout;
    private LinearLayout departmentLayout;
    private TextView usageView;
    private TextView partView;
    private TextView departmentView;
    private CheckBox urgentBox;
    private EditText remarkEdit;

    private DrugDetailActivity activity;
    private CodeName bodyPartCode;
    private CodeName selectedUsage;
    /**
     * Assigned on every path of loadDepartmentAndBody, so after onViewReady it is not null.
     */
    private DepartmentInfo selectedDepartment;
    /**
     * One instance is reused across add attempts; fields skipped on a later attempt keep their
     * earlier values.
     */
    private RecipeDetail recipeDetail = new RecipeDetail();
    private FeeDetail feeDetail = new FeeDetail();

    /**
     * Seeds the recipe from the item and from the patient stored in preferences under
     * "patientBean"; the form values are copied in only when the user adds.
     */
    SurgeryDrugDetailPage(DrugDetailActivity activity, NonDrugInfo data, CodeName label) {
        super(activity, R.layout.activity_drug_detail_from_surger, data, label.getName());
        this.activity = activity;
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        recipeDetail.initData(this.data, patientBean);
    }

    @Override
    protected void onViewReady() {
        itemNameView = activity.findViewById(R.id.tv_item_name);
        UiHelper.setTextViewText(itemNameView, data.getItemName());

        priceView = activity.findViewById(R.id.tv_item_tip);
        UiHelper.setTextViewText(priceView, data.getPrice() + "元/" + data.getUnit());
        quantityEdit = activity.findViewById(R.id.ev_quantity);

        LinearLayout quantityLayout = activity.findViewById(R.id.ll_quantity);
        unitView = activity.findViewById(R.id.tv_quantity_unit);
        // The total is always in the item's own unit, and onAddClicked takes that unit from data,
        // not from this label.
        UiHelper.setTextViewText(unitView, data.getUnit());

        LinearLayout unitLayout = activity.findViewById(R.id.ll_quantity_unit);
        partView = activity.findViewById(R.id.tv_part);
        partLayout = activity.findViewById(R.id.ll_part);
        // No callback is passed here, unlike usage and department; bodyPartCode is otherwise set
        // only by the default-sample lookup and by the 1003 case of onDataResult.
        partLayout.setOnClickListener(view -> activity.loadBodyParts());

        usageView = activity.findViewById(R.id.tv_usage);
        usageLayout = activity.findViewById(R.id.ll_usage);
        usageLayout.setOnClickListener(view -> activity.loadUsages(usageCode -> {
            selectedUsage = usageCode;
            UiHelper.setTextViewText(usageView, selectedUsage.getName());
        }));

        departmentView = activity.findViewById(R.id.tv_department);
        departmentLayout = activity.findViewById(R.id.ll_department);
        departmentLayout.setOnClickListener(view -> activity.loadDepartments(treatDepartment -> {
            selectedDepartment = treatDepartment;
            UiHelper.setTextViewText(departmentView, selectedDepartment.getDeptName());
        }));

        urgentBox = activity.findViewById(R.id.cb_urgent);
        remarkEdit = activity.findViewById(R.id.ev_add_remark);

        // Runs after departmentView and partView are bound, because both lookups write to them.
        loadDepartmentAndBody();
    }

    private void loadDepartmentAndBody() {
        String deptCode = data.getExecuteCode();
        // With no execute code, the session's focused department is used and its name is shown at
        // once.
        if (StringUtils.isEmpty(deptCode)) {
            selectedDepartment = new DepartmentInfo(UserSession.getFocusDepartmentName(), UserSession.getFocusDepartmentCode());
            UiHelper.setTextViewText(departmentView, selectedDepartment.getDeptName());
        } else {
            // Only the first code of a "|"-separated list is kept, e.g. "0301|0302" gives "0301";
            // the bare code is shown until a lookup below finds its name.
            deptCode = deptCode.split("\\|")[0];
            selectedDepartment = new DepartmentInfo("", deptCode);
            UiHelper.setTextViewText(departmentView, selectedDepartment.getDeptCode());
        }

        activity.departments = DictionaryCache.getDepartments();
        // When the execute code is empty, this cached scan compares against that empty code, while
        // the query callback compares against the session department's code.
        if (activity.departments != null) {
            for (DepartmentInfo item : activity.departments) {
                if (item.getDeptCode().equals(deptCode)) {
                    selectedDepartment = item;
                    UiHelper.setTextViewText(departmentView, selectedDepartment.getDeptName());
                    break;
                }
            }
        } else {
            // No waiting dialog is shown for this query, unlike the body-part query below, and
            // both queries may be pending at the same time.
            XmlRequests.query("PROC_GET_COM_DEPARTMENT", (success, content) -> {
                if (success) {
                    activity.departments = XmlBeanParser.parseDepartments(content);
                    DictionaryCache.setDepartments(activity.departments);
                    for (DepartmentInfo item : activity.departments) {
                        if (item.getDeptCode().equals(selectedDepartment.getDeptCode())) {
                            selectedDepartment = item;
                            UiHelper.setTextViewText(departmentView, selectedDepartment.getDeptName());
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("获取部位数据失败");
                }
            });
        }

        // Assigned before the default-sample check, so the activity holds the cached body-part
        // list even when nothing is preselected.
        activity.bodyParts = DictionaryCache.getUnitCodes();
        // An empty default sample skips both the cached body-part scan and the query.
        if (StringUtils.isEmpty(data.getDefaultSample())) {
            return;
        }
        // Both the cached path and the network callback write the name to partView.
        if (activity.bodyParts != null) {
            for (CodeName item : activity.bodyParts) {
                if (item.getCode().equals(data.getDefaultSample())) {
                    bodyPartCode = item;
                    UiHelper.setTextViewText(partView, bodyPartCode.getName());
                    break;
                }
            }
        } else {
            DialogUtils.showWaitingDialog(activity);

            XmlRequests.query("PROC_VANNET_BODYLOTION", (success, content) -> {
                DialogUtils.dismissProgressDialog();
                if (success) {
                    activity.bodyParts = XmlBeanParser.parseCodeNames(content);
                    DictionaryCache.setUnitCodes(activity.bodyParts);
                    for (CodeName item : activity.bodyParts) {
                        if (item.getCode().equals(data.getDefaultSample())) {
                            bodyPartCode = item;
                            UiHelper.setTextViewText(partView, bodyPartCode.getName());
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("获取部位数据失败");
                }
            });
        }
    }

    @Override
    public void onDataResult(int resultTo, String data, int requestCode) {
        super.onDataResult(resultTo, data, requestCode);
        // Each code uses resultTo as an index: 1003 into body parts, 1004 into departments and
        // 1005 into usages. The matching activity list must already be loaded and hold that index.
        switch (requestCode) {
            case 1003:
                UiHelper.setTextViewText(partView, data);
                bodyPartCode = activity.bodyParts.get(resultTo);
                break;
            case 1004:
                selectedDepartment = activity.departments.get(resultTo);
                UiHelper.setTextViewText(departmentView, data);
                break;
            case 1005:
                UiHelper.setTextViewText(usageView, data);
                selectedUsage = activity.usages.get(resultTo);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAddClicked() {
        String quantity = quantityEdit.getText().toString();
        String unit = data.getUnit();
        boolean checked = urgentBox.isChecked();
        String remark = remarkEdit.getText().toString();

        // An unparsable quantity is ignored here, because checkRecipe parses the same text and
        // rejects it.
        try {
            recipeDetail.setQty(Double.valueOf(quantity));
        } catch (Exception ignored) {
        }
        // The unit always comes from the item, never from unitView.
        recipeDetail.setItem_unit(unit);
        // Body part, usage and department are written only when set; otherwise the recipe keeps
        // what initData or an earlier attempt stored.
        if (bodyPartCode != null) {
            recipeDetail.setCheck_body(bodyPartCode.getCode());
        }
        if (selectedUsage != null) {
            recipeDetail.setUsage_code(selectedUsage.getCode());
            recipeDetail.setUsage_name(selectedUsage.getName());
        }
        if (selectedDepartment != null) {
            recipeDetail.setExec_dpcd(selectedDepartment.getDeptCode());
            recipeDetail.setExec_dpnm(selectedDepartment.getDeptName());
        }
        // The urgent box maps to "1" when checked and to "0" otherwise.
        recipeDetail.setEmc_flag(checked ? "1" : "0");
        recipeDetail.setRemark(remark);

        // Only the fee detail is built, and finishWithOrder receives null as its third argument.
        if (checkRecipe(data, recipeDetail)) {
            feeDetail.initData(recipeDetail);
            activity.finishWithOrder(recipeDetail, feeDetail, null);
        }
    }

    private boolean checkRecipe(NonDrugInfo drug, RecipeDetail recipeDetail) {
        try {
            // The total must be a positive whole number. "0" or "-1" gets the zero message, while
            // "", "abc" or "1.5" fail Integer parsing and get the empty message, even though
            // onAddClicked already stored 1.5.
            if (Integer.valueOf(quantityEdit.getText().toString()) <= 0) {
                ToastUtils.showShortToast("不能为0！");
                return false;
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("总量不能为空！");
            return false;
        }
        // The code comes from selectedDepartment, so a focused session department with an empty
        // code fails here.
        if (StringUtils.isEmpty(recipeDetail.getExec_dpcd())) {
            ToastUtils.showShortToast("执行科室不能为空！");
            return false;
        }
        return true;
    }
}
