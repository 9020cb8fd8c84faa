/*
 * Lets the user fill in order fields for one western drug, computes a default total from days,
 * doses per day and dose size, and on add turns the inputs into a RecipeDetail with its FeeDetail
 * for the activity. onViewReady binds the views and ends with loadFrequencyAndUsage, which
 * resolves the drug's stored frequency and usage codes to dictionary entries from DictionaryCache,
 * or from a network request when the cache is empty. Editing days or dose, picking a frequency or
 * changing the dose unit reruns recalculateQuantity, which sets the total, its unit, mMinunitFlag
 * and the hospital-number field. onAddClicked reads the fields back into the RecipeDetail kept
 * since construction and hands it on only when validateRecipe accepts it.
 */
package com.elviro.annetconsultation.activity.drugdetail;

import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.PreOutStore;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * data, from the base class, is the selected drug; the fields below keep the chosen frequency,
 * usage and last computed total between user actions.
 */
class WesternDrugDetailForm extends BaseDrugDetailPresenter<DrugState> {

    private DrugDetailActivity activity;
    /**
     * One instance per form, filled with drug and patient data in the constructor and then
     * overwritten field by field on every add click.
     */
    private RecipeDetail recipeDetail = new RecipeDetail();
    private FeeDetail feeDetail = new FeeDetail();
    private PreOutStore preOutStore = new PreOutStore();

    private EditText mEvQuantity;
    private TextView mTvQuantityUnit;
    private EditText mEvFrequencyCodeUnit;
    private EditText mEvEachAmount;
    private TextView mTvEachAmountUnit;
    private LinearLayout mLlEachAmountUnit;
    private TextView mTvUsage;
    private LinearLayout mLlUsage;
    private TextView mEvHospitalNumber;
    private TextView mTvDepartment;
    private CheckBox mCbSkinTest;
    private EditText mEvAddRemark;
    private CheckBox mCbLimitOfMedicine;
    private CheckBox mCbUrgent;

    /**
     * mSelectedUsage and mFrequency stay null until a dictionary entry is matched or picked; the
     * code then falls back to the codes stored on data.
     */
    private CodeName mSelectedUsage;
    private FrequencyMedication mFrequency;

    private TextView mTvFrequencyCode;

    /**
     * "1" means the total counts minimum units, "0" means packs. It stays null until
     * recalculateQuantity has run once, and validateRecipe's pack-unit check applies only for "0".
     */
    private String mMinunitFlag;

    private double mQuantity;

    /**
     * The name of nyfs goes to the base class; the patient is read from the "patientBean"
     * preference before recipeDetail is prefilled.
     */
    WesternDrugDetailForm(DrugDetailActivity activity, DrugState data, CodeName nyfs) {
        super(activity, R.layout.activity_drug_detail_from_western_medicine,data,nyfs.getName());
        this.activity = activity;

        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        recipeDetail.initData(this.data, patientBean);

    }

    /**
     * Each of the two parts runs only when data carries a code, and each uses the cached list when
     * present, else requests the list, caches it and matches the code there.
     */
    private void loadFrequencyAndUsage(){
        List<FrequencyMedication> frequencyAndUsages = DictionaryCache.getFrequencyMedications();
        // The raw code is shown first, so the field keeps the code itself when no dictionary entry
        // matches.
        if (!StringUtils.isEmpty(data.getFrequencyCode())) {
            UiHelper.setTextViewText(mTvFrequencyCode, data.getFrequencyCode());
            if (frequencyAndUsages != null) {
                for (FrequencyMedication fu : frequencyAndUsages) {
                    if (fu.getFrequencyCode().equals(data.getFrequencyCode())) {
                        mFrequency = fu;
                        UiHelper.setTextViewText(mTvFrequencyCode, mFrequency.getFrequencyName());
                        break;
                    }
                }
            } else {
                DialogUtils.showWaitingDialog(activity);
                // The success flag is not checked here; a result that parses to no entries leaves
                // the raw code and shows a toast, and the dialog is closed on both paths.
                XmlRequests.getDeptFrequency((success, result) -> {
                    List<FrequencyMedication> ngs = XmlBeanParser.parseFrequencyMedications(result);
                    if (ngs != null && ngs.size() > 0) {
                        DictionaryCache.setFrequencyMedications(ngs);
                        for (FrequencyMedication fu : ngs) {
                            if (fu.getFrequencyCode().equals(data.getFrequencyCode())) {
                                mFrequency = fu;
                                UiHelper.setTextViewText(mTvFrequencyCode, mFrequency.getFrequencyName());
                                break;
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("加载频次失败");
                    }
                    DialogUtils.dismissProgressDialog();
                });
            }
        }

        List<CodeName> usages = DictionaryCache.getRouteCodes();
        if (!StringUtils.isEmpty(data.getUsageCode())){
            UiHelper.setTextViewText(mTvUsage,data.getUsageCode());
            if (usages != null){
                for (CodeName u : usages){
                    if (u.getCode().equals(data.getUsageCode())){
                        mSelectedUsage = u;
                        UiHelper.setTextViewText(mTvUsage,mSelectedUsage.getName());
                        break;
                    }
                }
            }else {
                DialogUtils.showWaitingDialog(activity);
                // Unlike the frequency request, the dialog is closed before parsing, and the
                // result is parsed and cached only on success.
                XmlRequests.query("USAGE", (success, result) -> {
                    DialogUtils.dismissProgressDialog();
                    if (success){
                        activity.usages = XmlBeanParser.parseCodeNames(result);
                        DictionaryCache.setRouteCodes(activity.usages);
                        for (CodeName name : activity.usages){
                            if (name.getCode().equals(data.getUsageCode())){
                                mSelectedUsage = name;
                                UiHelper.setTextViewText(mTvUsage,mSelectedUsage.getName());
                                break;
                            }
                        }
                    }else {
                        ToastUtils.showShortToast("获取用法数据失败");
                    }
                });
            }
        }

    }

    @Override
    protected void onViewReady() {

        // The split type selects the quantity unit here and the formula in recalculateQuantity.
        String containType = data.getSplitType();
        String format = data.getDrugSpecs();
        String unitPrice = data.getRetailPrice();

        TextView tvDrugName = (TextView) activity.findViewById(R.id.tv_item_name);
        UiHelper.setTextViewText(tvDrugName,data.getDrugName());
        TextView tvDrugFormat = (TextView) activity.findViewById(R.id.tv_item_tip);
        // Shows specs, two spaces, retail price, then "元/" and the pack unit, so the price reads
        // per pack.
        UiHelper.setTextViewText(tvDrugFormat,format + "  " + unitPrice + "元/"  +data.getPackUnit());

        mEvQuantity = (EditText) activity.findViewById(R.id.ev_quantity);
        mTvQuantityUnit = (TextView) activity.findViewById(R.id.tv_quantity_unit);
        // Types "1" and "3" count the total in packs, the same split as the switch in
        // recalculateQuantity.
        if ("1".equals(containType) || "3".equals(containType)){
            UiHelper.setTextViewText(mTvQuantityUnit,data.getPackUnit());
        }
        else {
            UiHelper.setTextViewText(mTvQuantityUnit,data.getMinUnit());
        }
        mTvFrequencyCode = (TextView) activity.findViewById(R.id.tv_frequency_code);
        UiHelper.setTextViewText(mTvFrequencyCode,data.getFrequencyCode());
        // Uses the cached frequency list when present; otherwise it loads the department's list
        // behind a waiting dialog before opening the search.
        activity.findViewById(R.id.ll_frequency_code).setOnClickListener(v -> {

            List<FrequencyMedication> ngs = DictionaryCache.getFrequencyMedications();
            if (ngs == null) {
                DialogUtils.showWaitingDialog(activity);
                XmlRequests.getDeptFrequency((success, result) -> {
                    // If the request fails, an empty list is shown. showFrequencySearch does not
                    // cache an empty list, so a later click loads again.
                    List<FrequencyMedication> frequencyMedications = new ArrayList<>();
                    if (success) {
                        frequencyMedications = XmlBeanParser.parseFrequencyMedications(result);
                    }
                    DialogUtils.dismissProgressDialog();
                    showFrequencySearch(frequencyMedications);
                });
            }else {
                showFrequencySearch(ngs);
            }
        });
        mEvFrequencyCodeUnit = (EditText) activity.findViewById(R.id.ev_frequency_code_unit);
        // The default is set before the watcher is attached, so it does not trigger a
        // recalculation; the total stays empty until the user edits a field or picks a frequency.
        mEvFrequencyCodeUnit.setText("1");
        mEvFrequencyCodeUnit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculateQuantity();
            }
        });
        mEvEachAmount = (EditText) activity.findViewById(R.id.ev_each_amount);
        mEvEachAmount.setText("1");
        mEvEachAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                recalculateQuantity();
            }
        });
        mTvEachAmountUnit = (TextView) activity.findViewById(R.id.tv_each_amount_unit);
        UiHelper.setTextViewText(mTvEachAmountUnit,data.getMinUnit());
        mLlEachAmountUnit = (LinearLayout) activity.findViewById(R.id.ll_each_amount_unit);
        // Offers the dose unit first, then the minimum unit.
        mLlEachAmountUnit.setOnClickListener(v -> {
            ArrayList<String> units = new ArrayList<>();
            units.add(data.getDoseUnit());
            units.add(data.getMinUnit());
            activity.showUnitDialog(units);
        });
        mTvUsage = (TextView) activity.findViewById(R.id.tv_usage);
        UiHelper.setTextViewText(mTvUsage,data.getUsageCode());
        mLlUsage = (LinearLayout) activity.findViewById(R.id.ll_usage);
        // The picked usage entry is stored so onAddClicked and recalculateQuantity use its code
        // instead of the one on data.
        mLlUsage.setOnClickListener(v -> activity.loadUsages(o -> {
            mSelectedUsage = o;
            UiHelper.setTextViewText(mTvUsage, mSelectedUsage.getName());
        }));
        mEvHospitalNumber = (EditText) activity.findViewById(R.id.ev_hospital_number);
        mEvHospitalNumber.setText("1");
        LinearLayout llHospitalNumber = (LinearLayout) activity.findViewById(R.id.ll_hospital_number);
        mTvDepartment = (TextView) activity.findViewById(R.id.tv_department);
        UiHelper.setTextViewText(mTvDepartment,data.getDrugDepartmentName());
        LinearLayout llDepartment = (LinearLayout) activity.findViewById(R.id.ll_department);
        mCbSkinTest = (CheckBox) activity.findViewById(R.id.cb_skin_test);



        //是否需要皮试，"1"需要；"0"不需要
        if ("1".equals(data.getTestFlag())){
            // The reminder dialog cannot be cancelled; only its confirm button closes it.
            mCbSkinTest.setVisibility(View.VISIBLE);
            CommonDialog.Builder builder = new CommonDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setContentLayout(R.layout.view_base_dialog);
            builder.setMessage("需要开溶媒提醒：皮试使用注射用青霉素钠，使用10ml氯化钠(9%)注射液作为溶液");
            builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
            builder.setCancelable(false);
            builder.create().show();
        }
        else {
            mCbSkinTest.setVisibility(View.GONE);
        }

        mCbLimitOfMedicine = (CheckBox) activity.findViewById(R.id.cb_limit_of_medicine);
        String limited = data.getSpecialFlag();
        // Only the exact value "1" pre-checks the restricted-medicine box; any other value leaves
        // its layout state.
        if (!StringUtils.isEmpty(limited) && limited.equals("1")){
            mCbLimitOfMedicine.setChecked(true);
        }
        mCbUrgent = (CheckBox) activity.findViewById(R.id.cb_urgent);
        mEvAddRemark = (EditText) activity.findViewById(R.id.ev_add_remark);

        // Runs last because it writes into mTvFrequencyCode and mTvUsage, which must already be
        // bound.
        loadFrequencyAndUsage();
    }

    /**
     * 重新计算默认数量
     */
    void recalculateQuantity(){
        // Despite its name, this field holds the number of days.
        String days = mEvFrequencyCodeUnit.getText().toString();
        String amount = mEvEachAmount.getText().toString();

        // 未输入天数或每次剂量时不计算
        if(StringUtils.isEmpty(days) || StringUtils.isEmpty(amount)){
            return;
        }else {

            //总数 = 天数 * 次数 * 每次剂量
            int iDays;
            double dAmount;
            try {
                // Days must be a whole number: "1.5" fails to parse and the method returns without
                // touching the total.
                iDays = Integer.valueOf(days);
                dAmount = Double.valueOf(amount);
            } catch (NumberFormatException e) {
                return;
            }

            String qUnit = mTvQuantityUnit.getText().toString();
            String quantityUnit = mTvEachAmountUnit.getText().toString();

            // 计算倍率（频次时间按“-”分段的个数）
            int rate = 1;
            try {
                // For example, a frequency time "08-14-20" gives rate 3. With no frequency chosen,
                // or no time on it, the exception is swallowed and rate stays 1.
                String[] rateArray = mFrequency.getFrequencyTime().split("-");
                rate = rateArray.length;
            }
            catch (Exception e){
            }

            //单次用量基本单位与包装单位比值
            Double baseDose = Double.valueOf(data.getBaseDose());
            Double packQTY = Double.valueOf(data.getPackQTY());
            // Total number of doses: rate 3 over 2 days gives 6.
            int quantity = rate * iDays;
            String frequencyUnit =quantityUnit;

            // A dose given in minimum units is converted to dose units, so dAmount/baseDose below
            // is always minimum units per dose. With baseDose 250, 1 unit becomes 250, and 125
            // typed in dose units stays 125.
            if (frequencyUnit.equals(data.getMinUnit())){
                dAmount = dAmount * baseDose;
            }
            String containType = data.getSplitType();
            switch (containType){
                // “0”是最小包装可拆分(按最小单位)；“1”是不可拆分包装,按项目包装单位；
                // “2” 需要拆分包装 ,按最小单位的整倍数；“3” 需要拆分包装,按项目包装单位的整倍数；“4”不可拆分无包装单位
                case "0":
                    mMinunitFlag = "1";
                    // Minimum units, rounded up to three decimals. With 0.5 unit per dose over 6
                    // doses the total is 3; with a third of a unit for 1 dose, ceil(333.33)/1000
                    // gives 0.334.
                    mQuantity = Math.ceil(dAmount/baseDose * quantity * 1000)/1000;
                    break;

                case "1":
                    mMinunitFlag = "0";
                    // Whole packs for the full course: 3 units with packQTY 10 gives ceil(0.3) = 1
                    // pack.
                    mQuantity = Math.ceil(dAmount/baseDose * quantity / packQTY);
                    break;

                case "2":
                    mMinunitFlag = "1";
                    // Each dose is rounded up to whole minimum units first: 0.5 becomes 1, times 6
                    // doses gives 6. The rounding at the millionth strips floating error before
                    // the outer ceil.
                    mQuantity = Math.ceil(Math.round(Math.ceil(dAmount/baseDose) * quantity * 1000000) / 1000000.0);
                    break;

                case "3":
                    mMinunitFlag = "0";
                    // Each dose is rounded up to whole packs: 0.5/10 = 0.05 becomes 1 pack, so 6
                    // doses give 6 packs.
                    mQuantity = Math.ceil(Math.round(Math.ceil(dAmount/baseDose/packQTY) * quantity * 1000000) / 1000000.0);
                    break;

                case "4":
                default:
                    mMinunitFlag = "1";
                    // The per-dose amount is rounded to two decimals, not up, then multiplied: 0.5
                    // × 6 gives 3.
                    mQuantity = Math.round(dAmount/baseDose*100) / 100.0 * quantity;
                    break;

            }
            // Prints without grouping and without trailing zeros, so 6.0 shows as "6" and 0.334 as
            // "0.334".
            DecimalFormat df = new DecimalFormat("###################.###########");

            UiHelper.setTextViewText(mEvQuantity, df.format(mQuantity));
            if ("1".equals(mMinunitFlag)){
                UiHelper.setTextViewText(mTvQuantityUnit,data.getMinUnit());
            }
            else {
                UiHelper.setTextViewText(mTvQuantityUnit,data.getPackUnit());
            }

            // Uses the picked usage when there is one; a null result from the activity clears the
            // hospital-number field.
            String usageCode = mSelectedUsage != null ? mSelectedUsage.getCode() : data.getUsageCode();
            Long hosNum = activity.calculateQuantity(Long.valueOf(iDays),mFrequency,usageCode);
            mEvHospitalNumber.setText(hosNum != null ? hosNum + "" : "");
        }
    }

    /**
     * Backs the frequency SearchFragment: filters by the typed key, renders cells and applies the
     * picked entry.
     */
    private class FrequencySearchCallback implements SearchFragment.OperatorSearchListener<FrequencyMedication>{
        @Override
        public List<FrequencyMedication> filter(List<FrequencyMedication> ngs, String key) {
            if (ngs == null){
                return null;
            }
            List<FrequencyMedication> ret = new ArrayList<>();
            for (FrequencyMedication ng : ngs){
                // An entry matches when its name contains the key, or its code starts with the key
                // as typed or upper-cased, so "bid" finds code "BID". An empty key matches every
                // entry that has a name.
                if (ng != null && ((ng.getFrequencyName() != null && (ng.getFrequencyName().contains(key)))
                        || (ng.getFrequencyCode() != null &&
                        (ng.getFrequencyCode().startsWith(key) || ng.getFrequencyCode().startsWith(key.toUpperCase())))
                )){
                    ret.add(ng);
                }
            }
            return ret;
        }

        @Override
        public void bindItem(TextView textView, FrequencyMedication item) {
            // Shows the name above the code in one cell.
            UiHelper.setTextViewText(textView,item.getFrequencyName() + "\n" + item.getFrequencyCode());
        }

        @Override
        public void onItemSelected(FrequencyMedication frequencyMedication) {
            // The rate in recalculateQuantity depends on this frequency, so the total is
            // recomputed right away.
            mFrequency = frequencyMedication;
            mTvFrequencyCode.setText(mFrequency.getFrequencyName());
            recalculateQuantity();
        }
    }

    private void showFrequencySearch(List<FrequencyMedication> ngs){
        // A non-empty list that is shown replaces the cached frequencies; an empty one after a
        // failed load is not cached.
        if (ngs != null && !ngs.isEmpty()) {
            // Cached before display so the next click skips the request.
            DictionaryCache.setFrequencyMedications(ngs);
        }
        SearchFragment<FrequencyMedication> searchFragment = new SearchFragment<>();
        FrequencySearchCallback searchCallback = new FrequencySearchCallback();
        searchFragment.setItems(ngs);
        searchFragment.setSearchCallback(searchCallback);
        // Two columns.
        searchFragment.setSpanCount(2);
        searchFragment.show(activity.getSupportFragmentManager(),"SearchFragment<OperatorBaseInfo>");
    }

    @Override
    public void onDataResult(int index, String result, int requestCode) {
        // The base class handles the result first; only these request codes are applied here.
        super.onDataResult(index, result, requestCode);
        // 101：总量单位；102：每次剂量单位；1005：用法
        switch (requestCode){
            case 101:
                // Sets the unit label directly; a later recalculation replaces it according to
                // mMinunitFlag.
                UiHelper.setTextViewText(mTvQuantityUnit,result);
                break;
            case 102:
                UiHelper.setTextViewText(mTvEachAmountUnit,result);
                // Recalculated because recalculateQuantity compares this label with the minimum
                // unit to decide whether to convert the dose.
                recalculateQuantity();
                break;
            case 1005:
                UiHelper.setTextViewText(mTvUsage, result);
                // index is taken as a position in activity.usages.
                mSelectedUsage = activity.usages.get(index);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAddClicked() {
        //commit recipe detail
        String total = mEvQuantity.getText().toString();
        String totalUnit = mTvQuantityUnit.getText().toString();
        String days = mEvFrequencyCodeUnit.getText().toString();
        String amount = mEvEachAmount.getText().toString();
        String dosageUnit = mTvEachAmountUnit.getText().toString();
        // A non-numeric total is rejected here. For days and dose, a non-numeric field leaves the
        // previous value in recipeDetail untouched, and validateRecipe then catches a null or zero value.
        try {
            // The total is read back from the field, so a hand-edited value is stored rather than
            // mQuantity.
            recipeDetail.setQty(Double.valueOf(total));
        }catch (Exception ignored){
            ToastUtils.showShortToast(activity.getString(R.string.drug_total_invalid));
            return;
        }
        try {
            recipeDetail.setOnce_dose(Double.valueOf(amount));
        }catch (Exception ignored){}
        try {
            recipeDetail.setDays(Long.valueOf(days) );
        }catch (Exception ignored){}
        recipeDetail.setItem_unit(totalUnit);
        recipeDetail.setOnce_unit(dosageUnit);
        // Without a picked frequency only the code from data is stored and the frequency name is
        // left as it was; usage below follows the same rule.
        if (mFrequency != null) {
            recipeDetail.setFrequency_code(mFrequency.getFrequencyCode());
            recipeDetail.setFrequency_name(mFrequency.getFrequencyName());
        }else {
            recipeDetail.setFrequency_code(data.getFrequencyCode());
        }
        if (mSelectedUsage != null){
            recipeDetail.setUsage_code(mSelectedUsage.getCode());
            recipeDetail.setUsage_name(mSelectedUsage.getName());
        }else {
            recipeDetail.setUsage_code(data.getUsageCode());
        }
        String skin = data.getTestFlag();
        // Hypotest is "0" for drugs that need no skin test, otherwise "2" when the box is checked
        // and "1" when not.
        if ("1".equals(skin)){
            recipeDetail.setHypotest(mCbSkinTest.isChecked() ? "2" : "1");
        } else {
            recipeDetail.setHypotest("0");
        }
        recipeDetail.setLitmitflag(mCbLimitOfMedicine.isChecked() ? "1" : "0");
        recipeDetail.setEmc_flag(mCbUrgent.isChecked() ? "1" : "0");
        recipeDetail.setRemark(mEvAddRemark.getText().toString());
        // The executing department comes from the user's focused department, the pharmacy from the
        // drug's own department.
        recipeDetail.setExec_dpcd(UserSession.getFocusDepartmentCode());
        recipeDetail.setExec_dpnm(UserSession.getFocusDepartmentName());
        recipeDetail.setPhamarcy_code(data.getDrugDepartmentCode());
        recipeDetail.setMINUNIT_FLAG(mMinunitFlag);

        if (validateRecipe(data,recipeDetail)) {
            // The inject number is computed from the days already stored on the recipe, not from
            // the field, and fee details are built only after validation passes.
            recipeDetail.setInject_number(activity.calculateQuantity(recipeDetail.getDays(),mFrequency,recipeDetail.getUsage_code()));

            feeDetail.initData(recipeDetail);
            preOutStore.initData(recipeDetail);
            activity.finishWithOrder(recipeDetail,feeDetail,null);
        }
    }

    /**
     * Checks run in order; the first failure shows its toast and returns false, so only one
     * message appears per click.
     */
    private boolean validateRecipe(DrugState sample,RecipeDetail recipe) {

        // Catches a total unit changed by hand to something other than the pack unit when the
        // total counts packs.
        if ("0".equals(recipe.getMINUNIT_FLAG()) && !sample.getPackUnit().equals(recipe.getItem_unit())) {
            ToastUtils.showShortToast("总量单位错误，只能按照包装单位" + sample.getPackUnit() + "使用");
            return false;
        }


        // Days stay null when no value has ever parsed on this form.
        if (recipe.getDays() == null || recipe.getDays() == 0) {
            ToastUtils.showShortToast("天数不能为零！");
            return false;
        }

        if (recipe.getOnce_dose() == null || recipe.getOnce_dose() == 0) {
            ToastUtils.showShortToast("每次剂量不能为零！");
            return false;
        }

        if (StringUtils.isEmpty(recipe.getOnce_unit())) {
            ToastUtils.showShortToast("每次剂量单位不能为空！");
            return false;
        }

        if (StringUtils.isEmpty(recipe.getFrequency_code())) {
            ToastUtils.showShortToast("频次不能为空！");
            return false;
        }

        if (StringUtils.isEmpty(recipe.getUsage_code())) {
            ToastUtils.showShortToast("用法不能为空！");
            return false;
        }

        // An unreadable available quantity counts as 0, so any positive total is rejected.
        double qty = 0;
        try {
            qty = Double.parseDouble(data.getRealQty());
        }catch (Exception ignored){}

        // This check uses the total in the field, so a total edited by hand is checked as well.
        if (Double.parseDouble(mEvQuantity.getText().toString()) > qty){
            ToastUtils.showShortToast("总量不能大于可用量:" + qty);
            return false;
        }

        return true;
    }

}
