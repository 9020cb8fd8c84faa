/*
 * Herbal-medicine order form: onViewReady binds the layout's views and wires the per-dose and
 * dose-count fields to recalculateQuantity, which turns those two numbers into a total quantity
 * and picks pack or minimum unit from the drug's split type. The usage is preselected from the
 * drug's usage code, using the dictionary cache or a USAGE query, and can be changed through the
 * activity's picker or onDataResult. onAddClicked copies the form into one shared RecipeDetail and
 * runs checkRecipe. Only when that passes does it build the fee and pre-out-store details and hand
 * the order back to the activity.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.text.Editable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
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

import java.util.ArrayList;
import java.util.List;

class HerbalDrugDetailPage extends BaseDrugDetailPresenter<DrugState> {

    private TextView itemNameView;
    private TextView itemTipView;
    private EditText quantityEdit;
    private TextView quantityUnitView;
    private EditText perDoseEdit;
    private TextView perDoseUnitView;
    private EditText totalNumberEdit;
    private TextView usageView;
    private LinearLayout usageLayout;
    private TextView departmentView;
    private EditText remarkEdit;

    private DrugDetailActivity activity;
    /**
     * Set only by recalculateQuantity: "1" means the total is counted in minimum units, "0" in
     * pack units.
     */
    private String quantityUnitFlag;
    /**
     * Last computed total, rounded to two decimals, except in split type 4 and the default case,
     * where rounding happens before multiplying by the dose count.
     */
    private double totalQuantity;
    private CodeName selectedUsage;
    /**
     * Built once and changed on every add attempt, so values from a rejected attempt stay until a
     * later attempt overwrites them.
     */
    private RecipeDetail recipeDetail = new RecipeDetail();
    private FeeDetail feeDetail = new FeeDetail();
    private PreOutStore preOutStore = new PreOutStore();

    /**
     * Seeds the recipe from the drug and from the patient stored in preferences under
     * "patientBean"; the remaining recipe fields are filled only when the user adds.
     */
    HerbalDrugDetailPage(DrugDetailActivity activity, DrugState data, CodeName medicineChannel) {
        super(activity, R.layout.activity_drug_detail_from_herbal_medicine, data, medicineChannel.getName());
        this.activity = activity;
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        recipeDetail.initData(this.data, patientBean);
    }

    // 中药根据医嘱详情的用法来显示
    private void loadUsageOptions() {
        List<CodeName> usages = DictionaryCache.getRouteCodes();
        // Without a usage code on the drug there is nothing to preselect, so neither the cache nor
        // the network is consulted.
        if (StringUtils.isEmpty(data.getUsageCode())) {
            return;
        }
        // Cached path sets selectedUsage and writes usageView, like the network callback below.
        if (usages != null) {
            for (CodeName item : usages) {
                if (item.getCode().equals(data.getUsageCode())) {
                    selectedUsage = item;
                    UiHelper.setTextViewText(usageView, selectedUsage.getName());
                    break;
                }
            }
        } else {
            DialogUtils.showWaitingDialog(activity);

            // The callback caches the parsed list and also stores it on the activity, where the
            // 1005 case of onDataResult indexes into it; the waiting dialog is dismissed on both
            // outcomes.
            XmlRequests.query("USAGE", (success, content) -> {
                DialogUtils.dismissProgressDialog();
                if (success) {
                    activity.usages = XmlBeanParser.parseCodeNames(content);
                    DictionaryCache.setRouteCodes(activity.usages);
                    for (CodeName item : activity.usages) {
                        if (item.getCode().equals(data.getUsageCode())) {
                            selectedUsage = item;
                            UiHelper.setTextViewText(usageView, selectedUsage.getName());
                            break;
                        }
                    }
                } else {
                    ToastUtils.showShortToast("获取用法数据失败");
                }
            });
        }
    }

    @Override
    protected void onViewReady() {
        String splitType;
        splitType = data.getSplitType();
        itemNameView = activity.findViewById(R.id.tv_item_name);
        UiHelper.setTextViewText(itemNameView, data.getDrugName());
        itemTipView = activity.findViewById(R.id.tv_item_tip);
        String sth = data.getDrugSpecs() + "  " + data.getRetailPrice() + "元/" + data.getPackUnit();
        UiHelper.setTextViewText(itemTipView, sth);

        quantityEdit = activity.findViewById(R.id.ev_quantity);
        quantityEdit.setText("0");
        LinearLayout quantityLayout = activity.findViewById(R.id.ll_quantity);
        quantityUnitView = activity.findViewById(R.id.tv_quantity_unit);
        // Split types 1 and 3 count the total in pack units and the rest in minimum units,
        // matching the flag recalculateQuantity sets, so the label is already right before the
        // first recalculation.
        if ("1".equals(splitType) || "3".equals(splitType)) {
            UiHelper.setTextViewText(quantityUnitView, data.getPackUnit());
        } else {
            UiHelper.setTextViewText(quantityUnitView, data.getMinUnit());
        }
        perDoseEdit = activity.findViewById(R.id.ev_per_dose);
        // Set before the watcher is attached, so this initial value does not call
        // recalculateQuantity while totalNumberEdit is still unassigned.
        perDoseEdit.setText("1");
        perDoseEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculateQuantity();
            }
        });
        LinearLayout perDoseLayout = activity.findViewById(R.id.ll_tv_per_dose);
        perDoseUnitView = activity.findViewById(R.id.tv_tv_per_dose_unit);
        perDoseUnitView.setText(data.getDoseUnit());
        // The picker offers only the dose unit and the minimum unit, the two cases
        // recalculateQuantity distinguishes when converting the per-dose value.
        activity.findViewById(R.id.ll_tv_per_dose_unit).setOnClickListener(view -> {
            ArrayList<String> units = new ArrayList<>();
            units.add(data.getDoseUnit());
            units.add(data.getMinUnit());
            activity.showUnitDialog(units);
        });

        totalNumberEdit = activity.findViewById(R.id.ev_total_number);
        totalNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculateQuantity();
            }
        });
        usageView = activity.findViewById(R.id.tv_usage);
        usageLayout = activity.findViewById(R.id.ll_usage);
        // The picker callback only updates the label; the total does not depend on the usage, so
        // no recalculation follows.
        usageLayout.setOnClickListener(view -> activity.loadUsages(usageCode -> {
            selectedUsage = usageCode;
            UiHelper.setTextViewText(usageView, selectedUsage.getName());
        }));
        departmentView = activity.findViewById(R.id.tv_department);
        UiHelper.setTextViewText(departmentView, data.getDrugDepartmentName());

        remarkEdit = activity.findViewById(R.id.ev_add_remark);

        // Both calls come after every view is bound, since each writes to views found above.
        loadUsageOptions();
        recalculateQuantity();
    }

    // 计算总量
    void recalculateQuantity() {
        String totalText = totalNumberEdit.getText().toString();
        String perDoseText = perDoseEdit.getText().toString();
        // An empty field leaves the previous total and unit label in place, and so does a count
        // that is not an integer, such as "2.5", or a non-numeric dose.
        if (StringUtils.isEmpty(totalText) || StringUtils.isEmpty(perDoseText)) {
            return;
        }
        int totalNumber;
        double perDoseValue;
        try {
            totalNumber = Integer.valueOf(totalText);
            perDoseValue = Double.valueOf(perDoseText);
        } catch (NumberFormatException e) {
            return;
        }
        int days = 1;    // 天数默认为1
        String perDoseUnit = perDoseUnitView.getText().toString();
        Double baseDose = Double.valueOf(data.getBaseDose());
        Double packQty = Double.valueOf(data.getPackQTY());

        // With days fixed at 1 this is just the number of doses, e.g. 3.
        double originalQuantity = totalNumber * days;
        // Example: a dose of 2 in the minimum unit with baseDose 10 becomes 20 dose units, which
        // the switch divides back to 2 minimum units per dose.
        if (perDoseUnit.equals(data.getMinUnit())) {
            // 先转换为按照剂量单位的计量值
            perDoseValue = baseDose * perDoseValue;
        }

        // quantityUnitFlag：1 按最小单位，0 按包装单位
        String splitType = data.getSplitType();
        // Worked example with baseDose 10, perDose 15 dose units, 3 doses and packQty 6: types 0
        // and 2 give 15/10*3 = 4.5 minimum units, and types 1 and 3 give 4.5/6 = 0.75 packs.
        switch (splitType) {
            case "0":
                quantityUnitFlag = "1";
                totalQuantity = Math.round(perDoseValue / baseDose * originalQuantity * 100.0) / 100D;
                break;
            case "1":
                quantityUnitFlag = "0";
                totalQuantity = Math.round(perDoseValue / baseDose * originalQuantity / packQty * 100.0) / 100D;
                break;
            case "2":
                quantityUnitFlag = "1";
                totalQuantity = Math.round(perDoseValue / baseDose * originalQuantity * 100.0) / 100D;
                break;
            case "3":
                quantityUnitFlag = "0";
                totalQuantity = Math.round(perDoseValue / baseDose * originalQuantity / packQty * 100.0) / 100D;
                break;
            case "4":
                quantityUnitFlag = "1";
                // Types 4 and default round the per-dose ratio before multiplying, so perDose 1,
                // baseDose 3 and 3 doses give 0.33*3, about 0.99, where case 0 would give 1.0.
                totalQuantity = Math.round(perDoseValue / baseDose * 100.0) / 100D * originalQuantity;
                break;
            default:
                quantityUnitFlag = "1";
                totalQuantity = Math.round(perDoseValue / baseDose * 100.0) / 100D * originalQuantity;
                break;
        }
        // 需要设置正确的总量UNIT
        UiHelper.setTextViewText(quantityEdit, String.valueOf(totalQuantity));

        // The unit label follows the flag just set, replacing any unit chosen earlier through
        // request code 101.
        if ("1".equals(quantityUnitFlag)) {
            UiHelper.setTextViewText(quantityUnitView, data.getMinUnit());
        } else {
            UiHelper.setTextViewText(quantityUnitView, data.getPackUnit());
        }
    }

    @Override
    public void onDataResult(int resultTo, String data, int requestCode) {
        super.onDataResult(resultTo, data, requestCode);
        // Code 101 replaces only the total's unit label. Code 102 changes the per-dose unit and
        // recomputes, because the minimum-unit conversion depends on it. Code 1005 takes the usage
        // at index resultTo of activity.usages, so that index must be valid for the list.
        switch (requestCode) {
            case 101:
                UiHelper.setTextViewText(quantityUnitView, data);
                break;
            case 102:
                UiHelper.setTextViewText(perDoseUnitView, data);
                recalculateQuantity();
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
        // The per-dose field feeds once_dose and the dose count field feeds days.
        String onceDose = perDoseEdit.getText().toString();
        String unit1 = perDoseUnitView.getText().toString();
        String days = totalNumberEdit.getText().toString();
        String remark = remarkEdit.getText().toString();

        // A quantity or day count that fails to parse stops the add; a bad once-dose leaves
        // whatever the recipe held before.
        try {
            recipeDetail.setQty(Double.valueOf(quantity));
        } catch (Exception e) {
            ToastUtils.showShortToast(activity.getString(R.string.drug_total_invalid));
            return;
        }
        try {
            recipeDetail.setOnce_dose(Double.valueOf(onceDose));
        } catch (Exception e) {

        }
        try {
            // The dose count must be a whole number; text such as "2.0" fails Long parsing and
            // stops the add.
            recipeDetail.setDays(Long.valueOf(days));
        } catch (Exception e) {
            ToastUtils.showShortToast(activity.getString(R.string.herbal_days_invalid));
            return;
        }

        // Item unit receives the quantity unit name, which is what checkRecipe compares against
        // the pack unit.
        recipeDetail.setItem_unit(quantityUnitView.getText().toString());
        recipeDetail.setOnce_unit(unit1);
        // Without a picked usage, only the drug's own usage code is stored here and no usage name
        // is set.
        if (selectedUsage != null) {
            recipeDetail.setUsage_code(selectedUsage.getCode());
            recipeDetail.setUsage_name(selectedUsage.getName());
        } else {
            recipeDetail.setUsage_code(data.getUsageCode());  // 用法
        }
        recipeDetail.setRemark(remark);


        // The executing department always comes from the session's focused department, while the
        // pharmacy is the drug's own department.
        recipeDetail.setExec_dpcd(UserSession.getFocusDepartmentCode());
        recipeDetail.setExec_dpnm(UserSession.getFocusDepartmentName());
        recipeDetail.setPhamarcy_code(data.getDrugDepartmentCode());
        // Fee and pre-out-store details are derived from the finished recipe, so they are built
        // only after it passes checkRecipe.
        if (checkRecipe(data, recipeDetail)) {
            feeDetail.initData(recipeDetail);
            preOutStore.initData(recipeDetail);
            activity.finishWithOrder(recipeDetail, feeDetail, null);
        }
    }

    private boolean checkRecipe(DrugState drug, RecipeDetail recipeDetail) {
        // A minimum-unit flag of "0" on the recipe means the drug must be ordered in pack units,
        // so the label text copied into item_unit has to equal the pack unit.
        if ("0".equals(recipeDetail.getMINUNIT_FLAG())) {
            if (!drug.getPackUnit().equals(recipeDetail.getItem_unit())) {
                ToastUtils.showShortToast("总量单位错误，只能按照包装单位" + drug.getPackUnit() + "使用");
                return false;
            }
        }
        // A null or zero dose count is rejected with the dose-count message; otherwise the
        // per-dose unit must be non-empty.
        if (recipeDetail.getDays() != null && recipeDetail.getDays() != 0) {
            if (StringUtils.isEmpty(recipeDetail.getOnce_unit())) {
                ToastUtils.showShortToast("每次剂量单位不能为空！");
                return false;
            }
        } else {
            ToastUtils.showShortToast("付数不能为零！");
            return false;
        }
        double totalQtyMax = 0;
        try {
            // An unparsable available quantity leaves the limit at 0, so any positive total is
            // rejected; with "12" available, 4.5 passes and 12.5 is refused.
            totalQtyMax = Double.parseDouble(data.getRealQty());
        } catch (Exception ignored) {
        }
        // Compares the quantity text saved to the recipe, not the field computed in
        // recalculateQuantity.
        if (Double.parseDouble(quantityEdit.getText().toString()) > totalQtyMax) {
            ToastUtils.showShortToast("总量不能大于可用量:" + totalQtyMax);
            return false;
        }
        return true;
    }
}
