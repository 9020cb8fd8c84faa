/*
 * Lets the user pick items from one prescription group and returns them to the caller as medical
 * orders. onCreate reads the group from the intent and builds the list. It then asks the presenter
 * for the group's items and for their drug and non-drug base information, while the nested
 * dictionary fetches its lookup lists. Each presenter callback sets a bit in loadState, and the
 * list is checked and redrawn only once both have arrived. Tapping an item toggles it after a
 * stock check, and the add button turns each selected item into a MedicalOrder with a RecipeDetail
 * and one FeeDetail, sets them as the result and closes.
 */
package com.elviro.annetconsultation.activity.prescriptiongroupfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.PrescriptionGroupAdapter2;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.commit.FeeDetail;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugCallBack;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 处方组套填入界面
 */

public class PrescriptionGroupFileActivity extends MVPBaseActivity<PrescriptionGroupFileView, PrescriptionGroupFilePresenterImpl> implements PrescriptionGroupFileView {


    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvCount;
    private TextView tvAdd;

    private RecyclerView rvPrescription;

    private PrescriptionGroupAdapter2 adapter;
    private PrescriptionGroup prescriptionGroup;

    /**
     * Bit 0x01 is set when the group items arrive and bit 0x02 when the base information arrives;
     * refreshList runs only when both bits are set, so whichever response comes first, it never
     * checks items against maps that have not been filled yet.
     */
    private int loadState = 0;

    /**
     * One entry per group item, in the order received; a null selection flag counts as selected
     * both in countSelected and when the add button collects items.
     */
    private List<SelectableItem<GroupDetails>> items = new ArrayList<>();

    /**
     * 以 item_code 为键保存药品及非药品的基本信息
     */
    private HashMap<String, DrugState> drugStates = new HashMap<>();
    /**
     * Non-drug counterpart of drugStates; hasBasicInfo looks an item code up in both maps, and an
     * item found in neither cannot be toggled and is deselected by refreshList.
     */
    private HashMap<String, NonDrugInfo> nonDrugInfos = new HashMap<>();


    /**
     * Used while submitting to resolve frequency and department names; its lists fill in
     * asynchronously, so its lookups may return null early on.
     */
    private PrescriptionDictionary dictionary = new PrescriptionDictionary();

    /**
     * Counts items whose flag is true or null, the same rule the add button uses to collect items.
     */
    private int countSelected() {
        int count = 0;
        for (SelectableItem<GroupDetails> d : items) {
            if (d.getSelected() == null || d.getSelected()) {
                count++;
            }
        }
        return count;
    }

    private void readIntentData() {
        Intent intent = getIntent();
        // The key must match the one start() writes.
        Serializable s = intent.getSerializableExtra("prescription_group_bean");
        if (s instanceof PrescriptionGroup) {
            prescriptionGroup = ((PrescriptionGroup) s);
            return;
        }
        ToastUtils.showShortToast("数据异常");
        finish();
    }

    private void initViews() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(prescriptionGroup.getFolder_name());

        rvPrescription = findViewById(R.id.rv_prescription);
        tvCount = findViewById(R.id.tv_count);
        tvAdd = findViewById(R.id.tv_add);
        // Collects the selected items in list order and hands them to submitSelected, which shows
        // a toast and stops on an empty list.
        tvAdd.setOnClickListener(v -> {
            // 收集选中的并返回
            ArrayList<GroupDetails> list = new ArrayList<>();
            for (SelectableItem<GroupDetails> d : items) {
                if (d.getSelected() == null || d.getSelected()) {
                    list.add(d.getValue());
                }
            }
            submitSelected(list);
        });

        adapter = new PrescriptionGroupAdapter2(dictionary);
        adapter.setGroups(items);
        rvPrescription.setAdapter(adapter);
        rvPrescription.setLayoutManager(new LinearLayoutManager(PrescriptionGroupFileActivity.this));
        // A tap toggles selection only for items with base information; for drug classes the stock
        // check runs before the toggle, so an item whose realQty is below its quantity keeps its
        // current state.
        adapter.setItemClickListener(position -> {
            SelectableItem<GroupDetails> item = items.get(position);
            if(hasBasicInfo(item.getValue())){
                // 检查可用量是否可以选择
                // 只检查药品和制剂
                GroupDetails gd = item.getValue();
                String classCode = gd.getClass_code();
                if (PrescriptionDictionary.isDrugClass(classCode)) {
                    DrugState state = drugStates.get(gd.getItem_code());
                    String qtyAvailable = state.getRealQty();
                    // A missing quantity counts as one unit; e.g. realQty "2" against qty 3.0
                    // shows a toast and returns before the flag changes.
                    Double qtyNeed = gd.getQty() == null ? 1d : gd.getQty();
                    if (Double.valueOf(qtyAvailable) < qtyNeed) {
                        // 可用量不够
                        ToastUtils.showShortToast("可用量 "+qtyAvailable+" 少于 "+qtyNeed);
                        return;
                    }
                }
                item.setSelected(!item.getSelected());
                adapter.notifyItemChanged(position);
                UiHelper.setTextViewText(tvCount, countSelected());
            }else{
                ToastUtils.showShortToast("没有该处方的基本信息 " + item.getValue().getItem_code());
                Logger.logDebug("没有该处方的基本信息 " + item.getValue().getItem_code());
            }

        });
    }

    /**
     * Opens the screen for a result with request code 100; when the user adds items the caller
     * receives RESULT_OK and a "prescriptionKey" list of MedicalOrder.
     */
    public static void start(Activity context, PrescriptionGroup o) {
        Intent intent = new Intent(context, PrescriptionGroupFileActivity.class);
        intent.putExtra("prescription_group_bean", o);
        context.startActivityForResult(intent, 100);
    }

    /**
     * Builds one MedicalOrder per chosen item: a RecipeDetail is seeded from the item's base
     * information and the patient stored in preferences, then overwritten with the group's own
     * codes, doses, days and department, and a single FeeDetail is priced from it.
     */
    private void submitSelected(ArrayList<GroupDetails> o) {
        if (o == null || o.size() == 0) {
            ToastUtils.showShortToast("请选择组套");
            return;
        }
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        List<MedicalOrder> medicalOrderList = new ArrayList<>();
        for (GroupDetails gd : o) {
            RecipeDetail recipeDetail = new RecipeDetail();
            String classCode = gd.getClass_code();
            if (PrescriptionDictionary.isDrugClass(classCode)) {
                // Drug classes take their base data from drugStates and all other classes from
                // nonDrugInfos, both looked up by item code.
                recipeDetail.initData(drugStates.get(gd.getItem_code()), patientBean);
            }else{
                recipeDetail.initData(nonDrugInfos.get(gd.getItem_code()), patientBean);
            }


            recipeDetail.setItem_code(gd.getItem_code());
            recipeDetail.setItem_name(gd.getItem_name());

            // 初始化默认频次等
            recipeDetail.setFrequency_code(gd.getFrequency_code());
            if (gd.getFrequency_code() != null) {
                // The frequency name and inject count are filled only when the frequency
                // dictionary has loaded and contains this code.
                FrequencyMedication fm = dictionary.findFrequency(gd.getFrequency_code());
                if (fm != null) {
                    recipeDetail.setFrequency_name(fm.getFrequencyName());
                    // 院注用法时，院注次数 = 每天次数 × 天数
                    if("P".equals(recipeDetail.getClass_code())){
                        if(PrescriptionDictionary.containsCode(dictionary.injectUsageList,recipeDetail.getUsage_code())){
                            // The frequency time holds one slot per dose separated by "-", so the
                            // slot count is doses per day; e.g. three slots over 5 days gives 15
                            // injections. A string made only of separators splits to zero parts,
                            // hence the floor of one.
                            int n = fm.getFrequencyTime().split("-").length;
                            if (n <= 0) n = 1;
                            recipeDetail.setInject_number((new Double(n * gd.getDays())).longValue());
                        }
                    }
                }
            }


            recipeDetail.setUsage_code(gd.getUsage_code());
            recipeDetail.setUsage_name(gd.getUsage());

            recipeDetail.setOnce_dose(gd.getOnce_dose());
            recipeDetail.setOnce_unit(gd.getDose_unit());
            recipeDetail.setQty(gd.getQty());

            recipeDetail.setItem_unit(gd.getQty_unit());


            recipeDetail.setDays(gd.getDays().longValue());    // 天数
            recipeDetail.setComb_no(gd.getComb_no());    // 组套编号
            recipeDetail.setMain_drug(gd.getMain_drug());

            // 保存执行科室代码
            String exeDeptCode = gd.getExe_deptcode();
            // A group-defined executing department is kept; its name is filled only if the
            // department dictionary has loaded, and for drugs the same code also becomes the
            // pharmacy code. Without one, the user's current department code and name are used.
            if (exeDeptCode != null) {
                recipeDetail.setExec_dpcd(exeDeptCode);
                //查询执行科室名称
                DepartmentInfo temp = dictionary.findDepartment(exeDeptCode);
                if (temp != null) {
                    recipeDetail.setExec_dpnm(temp.getDeptName());
                }
                if (PrescriptionDictionary.isDrugClass(gd.getClass_code())) {
                    recipeDetail.setPhamarcy_code(exeDeptCode);
                }
            } else {
                //本科室
                recipeDetail.setExec_dpcd(UserSession.getFocusDepartmentCode());
                recipeDetail.setExec_dpnm(UserSession.getFocusDepartmentName());
            }

            recipeDetail.setRemark(gd.getRemark());

            recipeDetail.setClass_code(gd.getClass_code());
            recipeDetail.setMINUNIT_FLAG(gd.getMinunit_flag());


            // 保存各部分费用
            List<FeeDetail> feeDetailList = new ArrayList<>();
            // Each order carries exactly one fee entry; its initData is called here, before the
            // quantity and price defaults further down are applied.
            FeeDetail feeDetail = new FeeDetail();
            feeDetailList.add(feeDetail);
            // 费用中的部分信息源自处方详情
            feeDetail.initData(recipeDetail);


            // 再初始化医嘱信息
            MedicalOrder morder = new MedicalOrder();
            medicalOrderList.add(morder);
            // 设置费用信息
            morder.setFinOpbFeeDetail(feeDetailList);
            morder.setMetOrdRecipeDetail(recipeDetail);
            /*数量和价格的默认值*/
            if(recipeDetail.getQty() == null){
                recipeDetail.setQty(1d);
            }

            // Together with the quantity default above, this keeps the cost arithmetic below from
            // unboxing a null: a missing quantity becomes 1 and a missing price gives zero cost.
            if(recipeDetail.getUnit_price() == null){
                recipeDetail.setUnit_price(0d);
            }

            // For drugs a missing pack quantity, or one at or below 1, becomes 1, which the
            // minimum-unit price then divides by.
            if (PrescriptionDictionary.isDrugClass(gd.getClass_code())) {
                if (recipeDetail.getPack_qty() == null || recipeDetail.getPack_qty() <= 1) {
                    recipeDetail.setPack_qty(1L);
                }

                // 药品按最小单位开立时，价格合计 = 开药数量 ×（单包装售价 / 包装数量）
                if ("1".equals(recipeDetail.getMINUNIT_FLAG())) {
                    // 数量以最小单位计，存最小单位数
                    feeDetail.setQty(recipeDetail.getQty());
                    //医生开药数量X（药品单包装售价/售价折算参照值）
                    double owncost = recipeDetail.getQty() * recipeDetail.getUnit_price() / recipeDetail.getPack_qty();
                    // Minimum-unit orders: e.g. qty 6 at unit price 12.0 with pack quantity 12
                    // costs 6 × 12.0 / 12 = 6.0, and the fee quantity stays 6 with flag "0".
                    recipeDetail.setOwn_cost(owncost);
                    feeDetail.setOwn_Cost(owncost);
                    // 最小单位标志
                    feeDetail.setPact_Unit_Flag("0");
                } else {
                    // 数量以包装单位计，费用中的数量换算为最小单位数
                    feeDetail.setQty(recipeDetail.getQty() * recipeDetail.getPack_qty());
                    //药品单包装售价
                    double owncost =recipeDetail.getQty() * recipeDetail.getUnit_price();
                    // Package-unit orders: e.g. qty 2 packs at 12.0 with pack quantity 12 costs 2
                    // × 12.0 = 24.0, while the fee quantity is 2 × 12 = 24 minimum units with flag
                    // "1".
                    recipeDetail.setOwn_cost(owncost);

                    feeDetail.setOwn_Cost(owncost);
                    feeDetail.setPact_Unit_Flag("1");
                }
            } else {
                // Non-drug items always bill a fee quantity of 1.0 with flag "1", while the cost
                // still multiplies the order quantity by the unit price.
                feeDetail.setQty(1.0);
                double owncost = recipeDetail.getQty() * recipeDetail.getUnit_price();
                recipeDetail.setOwn_cost(owncost);
                feeDetail.setOwn_Cost(owncost);
                feeDetail.setPact_Unit_Flag("1");
            }

            // The fee's price unit is the item unit copied from the group's qty_unit.
            feeDetail.setPrice_Unit(recipeDetail.getItem_unit());
        }//组套循环


/******************************************************** 返回结果 ********************************************/
        Intent returnData = new Intent();
        // The cast picks the putExtra overload that takes a Serializable; the list was created as
        // an ArrayList above.
        returnData.putExtra("prescriptionKey", (ArrayList<MedicalOrder>) medicalOrderList);
        setResult(RESULT_OK, returnData);
        finish();

    }

    @Override
    public void showGroupDetails(List<GroupDetails> groupDetails) {
        // Every loaded item starts selected, and refreshList later clears those that fail its
        // checks; a null list is treated as empty and still sets bit 0x01.
        items.clear();
        if (groupDetails != null) {
            for (GroupDetails gd : groupDetails) {
                items.add(new SelectableItem<>(gd, true));
            }
        }
        loadState |= 0x01;
        if ((loadState & 0x03) == 0x03) {
            refreshList();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_group_fill);
        // readIntentData must run before initViews, which puts the group's folder name into the
        // title.
        readIntentData();
        initViews();

        if (prescriptionGroup != null) {
            String groupId = prescriptionGroup.getGroupId();
            // The waiting dialog is dismissed in refreshList once both presenter callbacks have
            // arrived; three of the dictionary callbacks also dismiss it.
            DialogUtils.showWaitingDialog(this);
            presenter.loadGroupDetail(groupId);
            dictionary.loadDictionaries();
        }
    }

    /**
     * 收到药品和非药品项目的基本信息
     */
    @Override
    public void showDrugInfo(DrugCallBack drugCheckRsp) {
        // A null response returns before bit 0x02 is set, so this call on its own does not trigger
        // refreshList.
        if (drugCheckRsp == null) {
            return;
        }
        List<DrugState> checkResponse = drugCheckRsp.getDrugStateList();
        List<NonDrugInfo> nonDrugResponse = drugCheckRsp.getNonDrugList();
        if (checkResponse != null && checkResponse.size() > 0) {
            for (DrugState ds : checkResponse) {
                // Entries are keyed by drug code, which is matched against group item codes; a
                // repeated code keeps the last entry.
                drugStates.put(ds.getDrugCode(), ds);
            }
        }
        if(nonDrugResponse != null && nonDrugResponse.size() > 0){
            for(NonDrugInfo ns :nonDrugResponse){
                nonDrugInfos.put(ns.getItemCode(),ns);
            }
        }
        loadState |= 0x02;
        if ((loadState & 0x03) == 0x03) {
            refreshList();
        }
    }

    /**
     * Runs once both loads have finished. Items still selected are deselected when they lack base
     * information or, for drug classes, when realQty parsed as a number is below the needed
     * quantity (null counts as 1); e.g. realQty "3" against qty 5.0 deselects. It then redraws the
     * list, updates the count and closes the waiting dialog.
     */
    private void refreshList() {
        // 传进来的是选中的，还要检查可用量，确定其是否可以选
        for (SelectableItem<GroupDetails> d : items) {
            GroupDetails gd = d.getValue();
            if (d.getSelected()) {
                // 没有基本信息的直接设为不可选，否则检查可用量
                if(!hasBasicInfo(gd)) {
                    d.setSelected(false);
                }else{
                    // 只检查药品和制剂
                    String classCode = gd.getClass_code();
                    if (PrescriptionDictionary.isDrugClass(classCode)) {
                        DrugState state = drugStates.get(gd.getItem_code());
                        String qtyAvailable = state.getRealQty();
                        Double qtyNeed = gd.getQty() == null ? 1d : gd.getQty();
                        if (Double.valueOf(qtyAvailable) < qtyNeed) {
                            // 可用量不够
                            d.setSelected(false);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        UiHelper.setTextViewText(tvCount, countSelected());
        DialogUtils.dismissProgressDialog();
    }

    /**
     * True when the item code is a key in drugStates or nonDrugInfos; a null item gives false.
     */
    public boolean hasBasicInfo(GroupDetails gd){
        if(gd == null){
            return false;
        }
        if(drugStates.containsKey(gd.getItem_code()) || nonDrugInfos.containsKey(gd.getItem_code())){
            return true;
        }
        return false;
    }
    /**
     * 处方填入所需的字典数据：类型、用法、频次、部位、样本、科室等。
     */

    public static class PrescriptionDictionary {
        /**
         * Each list is null until it is filled from DictionaryCache or by its own asynchronous
         * request, so every lookup has to handle a missing list.
         */
        private List<CodeName> recipeTypes;
        private List<CodeName> usageList;
        private List<CodeName> injectUsageList;
        private List<CodeName> bodyPartList;    // 部位list
        private List<CodeName> sampleList;
        private List<FrequencyMedication> frequencyList;
        private List<DepartmentInfo> departmentList;

        /**
         * For each list, uses the cached value if there is one; otherwise it starts a request
         * whose callback parses the reply and stores it both here and in DictionaryCache, or shows
         * a toast on failure. The requests run independently, so the lists fill in in any order
         * after this returns.
         */
        private void loadDictionaries() {
            recipeTypes = DictionaryCache.getDiagnosisCodes();
            if (recipeTypes == null) {
                XmlRequests.getItem("1", (success, msg) -> {
                    if (success) {
                        recipeTypes = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setDiagnosisCodes(recipeTypes);
                    } else {
                        ToastUtils.showShortToast("获取处方的类型失败");
                        Logger.logDebug("获取处方的类型失败");
                    }
                });
            }
            frequencyList = DictionaryCache.getFrequencyMedications();
            if (frequencyList == null) {
                XmlRequests.getDeptFrequency((success, msg) -> {
                    if (success) {
                        frequencyList = XmlBeanParser.parseFrequencyMedications(msg);
                        DictionaryCache.setFrequencyMedications(frequencyList);
                    } else {
                        ToastUtils.showShortToast("获取频次数据失败");
                        Logger.logDebug("获取频次数据失败");
                    }
                });
            }

            // 初始化用法
            usageList = DictionaryCache.getRouteCodes();
            if (usageList == null) {
                XmlRequests.query("USAGE", (success, msg) -> {
                    if (success) {
                        usageList = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setRouteCodes(usageList);
                    } else {
                        ToastUtils.showShortToast("获取用法数据失败");
                        Logger.logDebug("获取用法数据失败");
                    }
                });
            }
            injectUsageList = DictionaryCache.getDrugUsageCodes();
            if (injectUsageList == null) {
                XmlRequests.query("PROC_GET_INJECTUSAGE", (success, msg) -> {
                    if (success) {
                        injectUsageList = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setDrugUsageCodes(injectUsageList);
                    } else {
                        ToastUtils.showShortToast("获取院注用法失败");
                        Logger.logDebug("获取院注用法失败");
                    }
                });
            }

            // 身体部位
            bodyPartList = DictionaryCache.getUnitCodes();
            if (bodyPartList == null) {
                XmlRequests.query("PROC_VANNET_BODYLOTION", (success, msg) -> {
                    // This callback and the two after it also dismiss the progress dialog, whether
                    // or not their request succeeded.
                    DialogUtils.dismissProgressDialog();
                    if (success) {
                        bodyPartList = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setUnitCodes(bodyPartList);
                    } else {
                        ToastUtils.showShortToast("获取部位数据失败");
                    }
                });
            }

            // 标本
            sampleList = DictionaryCache.getSampleCodes();
            if (sampleList == null) {
                XmlRequests.query("LABSAMPLE", (success, msg) -> {
                    DialogUtils.dismissProgressDialog();
                    if (success) {
                        sampleList = XmlBeanParser.parseCodeNames(msg);
                        DictionaryCache.setSampleCodes(sampleList);
                    } else {
                        ToastUtils.showShortToast("获取样本数据失败");
                    }
                });
            }

            //科室
            departmentList = DictionaryCache.getDepartments();
            if (departmentList == null) {
                XmlRequests.query("PROC_GET_COM_DEPARTMENT", (success, msg) -> {
                    DialogUtils.dismissProgressDialog();
                    if (success) {
                        departmentList = XmlBeanParser.parseDepartments(msg);
                        // 科室列表保存到dictionaryCache中
                        DictionaryCache.setDepartments(departmentList);
                    } else {
                        ToastUtils.showShortToast("获取部门数据失败");
                    }
                });
            }
        }


        /**
         * The classes "P", "PCC" and "PCZ" count as drugs: they get stock checks, data from
         * drugStates and pack-based pricing; any other value, null included, is handled as
         * non-drug.
         */
        static boolean isDrugClass(String classCode) {
            return "P".equals(classCode) || "PCC".equals(classCode) || "PCZ".equals(classCode);
        }



        /**
         * Linear search returning the first frequency with an equal code, or null when none
         * matches or the list has not loaded.
         */
        public FrequencyMedication findFrequency(String code) {
            if (frequencyList == null) {
                return null;
            }
            for (FrequencyMedication f : frequencyList) {
                if (f.getFrequencyCode().equals(code)) {
                    return f;
                }
            }
            return null;
        }

        /**
         * Same search over departments: the first equal code wins, and null comes back if there is
         * no match or no list yet.
         */
        public DepartmentInfo findDepartment(String code) {
            if (departmentList == null) {
                return null;
            }
            for (DepartmentInfo f : departmentList) {
                if (f.getDeptCode().equals(code)) {
                    return f;
                }
            }
            return null;
        }

        /**
         * A null code or list gives false; otherwise the result is true only on an exact code
         * match.
         */
        public static boolean containsCode(List<CodeName> list, String code) {
            if (code == null || list == null) {
                return false;
            }
            for (CodeName cn : list) {
                if (code.equals(cn.getCode())) {
                    return true;
                }
            }
            return false;
        }
    }

}
