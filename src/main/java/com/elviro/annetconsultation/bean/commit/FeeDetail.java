/*
 * Holds one charge line as a Gson-mapped bean: every field carries a snake_case JSON key and
 * @Expose, so it is read and written even by a Gson instance that skips unannotated fields.
 * initData fills the visit, item, dosage, cost, execution and confirmation fields from a
 * RecipeDetail. Many flag and cost fields keep the values of their field initializers, and the
 * rest stay null, until a setter changes them. The fields are public and also have plain getters
 * and setters, and only setQty does more than one assignment. Because initData overwrites every
 * field it copies, setters for those fields must run after it or their values are lost.
 */
package com.elviro.annetconsultation.bean.commit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/*
 * @Project annetconsultation
 * @Description 提交的收费对象
 */
public class FeeDetail implements Serializable {
    /**
     * The Java field name and its JSON key differ only in case and underscores, so JSON uses the
     * lower-case key while Java code uses the field name as written.
     */
    @SerializedName("clinic_code")
    @Expose
    public String Clinic_Code;

    @SerializedName("card_no")
    @Expose
    public String Card_No;

    @SerializedName("reg_date")
    @Expose
    public Date Reg_Date;

    @SerializedName("reg_dpcd")
    @Expose
    public String Reg_Dpcd;

    @SerializedName("doct_code")
    @Expose
    public String Doct_Code;

    @SerializedName("doct_dept")
    @Expose
    public String Doct_Dept;

    /**
     * Recipe_No, Sequence_No and Recipe_Seq are not filled by initData, so they stay null until
     * their setters run, and Gson with default settings leaves null fields out of its output.
     */
    @SerializedName("recipe_no")
    @Expose
    public String Recipe_No;

    @SerializedName("sequence_no")
    @Expose
    public Long Sequence_No;


    /**
     * initData copies Item_Code, Item_Name, Drug_Flag, Specs, Self_Made and Drug_Quality from the
     * detail, while Item_Grade is not among them and stays null unless setItem_Grade is called.
     */
    @SerializedName("item_code")
    @Expose
    public String Item_Code;

    @SerializedName("item_name")
    @Expose
    public String Item_Name;

    @SerializedName("drug_flag")
    @Expose
    public String Drug_Flag;

    /**
     * initData does not touch this flag, so it stays null unless setPact_Unit_Flag is called.
     */
    @SerializedName("pact_unit_flag")
    @Expose
    public String Pact_Unit_Flag;//医保标志 1是或空二保外


    @SerializedName("specs")
    @Expose
    public String Specs;

    @SerializedName("self_made")
    @Expose
    public String Self_Made;//1是院制剂


    /**
     * Filled by initData from getDrug_quanlity, a getter whose name is spelled differently from
     * this field.
     */
    @SerializedName("drug_quality")
    @Expose
    public String Drug_Quality;//1为甲类drug_quality

    @SerializedName("base_dose")
    @Expose
    public Double Base_Dose;


    @SerializedName("dose_model_code")
    @Expose
    public String Dose_Model_Code;

    /**
     * initData takes this from getOnce_dose, Dose_Unit from getOnce_unit and Base_Dose from
     * getBase_dose.
     */
    @SerializedName("dose_once")
    @Expose
    public Double Dose_Once;//＞0为规格(一次剂量)

    @SerializedName("dose_unit")
    @Expose
    public String Dose_Unit;

    @SerializedName("fee_code")
    @Expose
    public String Fee_Code;

    @SerializedName("item_grade")
    @Expose
    public String Item_Grade;


    @SerializedName("unit_price")
    @Expose
    public Double Unit_Price;

    @SerializedName("old_unit_price")
    @Expose
    public Double Old_Unit_Price;

    /**
     * Filled by initData from the detail's getItem_unit rather than from a getter of the same
     * name.
     */
    @SerializedName("price_unit")
    @Expose
    public String Price_Unit;

    /**
     * Starts at 1.0 and initData never changes it. Assign it through setQty rather than the public
     * field, because only setQty keeps Noback_Num equal to it.
     */
    @SerializedName("qty")
    @Expose
    public Double Qty = 1.0;//非检验值1，检验值空

    /**
     * Not set by initData, unlike Fee_Code, which comes from getFee_code.
     */
    @SerializedName("fee_cpcd")
    @Expose
    public String Fee_Cpcd;

    @SerializedName("class_code")
    @Expose
    public String Class_Code;

    @SerializedName("main_drug")
    @Expose
    public String Main_Drug;

    @SerializedName("frequency_code")
    @Expose
    public String Frequency_Code;

    @SerializedName("usage_code")
    @Expose
    public String Usage_Code;

    @SerializedName("exec_dpcd")
    @Expose
    public String Exec_Dpcd;

    @SerializedName("exec_dpnm")
    @Expose
    public String Exec_Dpnm;

    /**
     * The field has no initializer, so it is null until initData copies getEmc_flag into it or
     * setEmc_Flag is called.
     */
    @SerializedName("emc_flag")
    @Expose
    public String Emc_Flag;//默认0


    /**
     * Memo, Mo_Order, Invoice_No, Fee_Date and Invo_Code are not filled by initData and stay null
     * unless their setters are called.
     */
    @SerializedName("memo")
    @Expose
    public String Memo;

    @SerializedName("check_body")
    @Expose
    public String Check_Body;

    @SerializedName("comb_no")
    @Expose
    public String Comb_No;

    @SerializedName("mo_order")
    @Expose
    public String Mo_Order;
    @SerializedName("invoice_no")
    @Expose
    public String Invoice_No;
    @SerializedName("fee_date")
    @Expose
    public Date Fee_Date;
    @SerializedName("trans_type")
    @Expose
    public String Trans_Type = "1";//固定值1

    @SerializedName("oper_code")
    @Expose
    public String Oper_Code;
    @SerializedName("oper_date")
    @Expose
    public Date Oper_Date;



    /**
     * Pub_Cost and Pay_Cost start at 0.0, but initData replaces both with whatever the detail
     * returns, so the zero default only holds for an object never passed through initData.
     */
    @SerializedName("pub_cost")
    @Expose
    public Double Pub_Cost = 0.0;


    @SerializedName("pay_cost")
    @Expose
    public Double Pay_Cost = 0.0;


    /**
     * Unlike the two costs above it has no initializer, so it is null until initData or
     * setOwn_Cost runs. Unboxing it to a double before then throws NullPointerException.
     */
    @SerializedName("own_cost")
    @Expose
    public Double Own_Cost;


    /**
     * This flag and the defaulted string flags below, except LITMITFLAG, start as fixed codes that
     * initData never changes, so a new object is serialized with these values unless a setter
     * overrides them.
     */
    @SerializedName("pay_flag")
    @Expose
    public String Pay_Flag = "0";

    @SerializedName("invo_code")
    @Expose
    public String Invo_Code;

    @SerializedName("digfee_tranflag")
    @Expose
    public String Digfee_Tranflag;

    @SerializedName("cancel_flag")
    @Expose
    public String Cancel_Flag = "1";

    @SerializedName("invo_sequence")
    @Expose
    public String Invo_Sequence = "0";

    @SerializedName("confirm_flag")
    @Expose
    public String Confirm_Flag = "0";

    /**
     * Confirm_Code, Confirm_Dept and Confirm_Date come from the detail in initData, while
     * Confirm_Flag and Confirm_Num keep their defaults.
     */
    @SerializedName("confirm_date")
    @Expose
    public Date Confirm_Date;


    @SerializedName("confirm_code")
    @Expose
    public String Confirm_Code;
    @SerializedName("confirm_dept")
    @Expose
    public String Confirm_Dept;

    /**
     * The default is the four-letter string "NULL", not a Java null, so Gson writes it as that
     * text instead of leaving the key out.
     */
    @SerializedName("invoice_seq")
    @Expose
    public String Invoice_Seq = "NULL";

    @SerializedName("new_itemrate")
    @Expose
    public Double New_Itemrate = 0.0;
    @SerializedName("old_itemrate")
    @Expose
    public Double Old_Itemrate = 0.0;

    /**
     * setQty also rewrites this field, so after setQty(3.0) it holds 3.0. Set it directly only
     * after the last setQty call, or that call replaces the value.
     */
    @SerializedName("noback_num")
    @Expose
    public Double Noback_Num = 1.0;//默认为1

    @SerializedName("confirm_num")
    @Expose
    public Double Confirm_Num = 0.0;

    @SerializedName("recipe_seq")
    @Expose
    public String Recipe_Seq;

    @SerializedName("recipe_memo")
    @Expose
    public String Recipe_Memo;
    @SerializedName("doctindept")
    @Expose
    public String Doctindept;

    /**
     * Starts at 0 and is never taken from the detail, whereas Inject_Number is copied from
     * getInject_number in initData.
     */
    @SerializedName("confirm_inject")
    @Expose
    public Long Confirm_Inject = 0L;


    /**
     * Eco_Cost, Over_Cost, Excess_Cost and Drug_Owncost all start at 0.0, and initData leaves all
     * four unchanged.
     */
    @SerializedName("eco_cost")
    @Expose
    public Double Eco_Cost = 0.0;
    @SerializedName("over_cost")
    @Expose
    public Double Over_Cost = 0.0;
    @SerializedName("excess_cost")
    @Expose
    public Double Excess_Cost = 0.0;
    @SerializedName("drug_owncost")
    @Expose
    public Double Drug_Owncost = 0.0;

    @SerializedName("cost_source")
    @Expose
    public String Cost_Source = "1";


    @SerializedName("subjob_flag")
    @Expose
    public String Subjob_Flag = "0";
    @SerializedName("account_flag")
    @Expose
    public String Account_Flag = "0";

    @SerializedName("update_sequenceno")
    @Expose
    public String Update_Sequenceno = "0";
    /**
     * Center_Code, the four Ext_Flag fields and Medicalgroupcode have no initializer and are never
     * set by initData, so they stay null, and out of default Gson output, unless their setters
     * run.
     */
    @SerializedName("center_code")
    @Expose
    public String Center_Code;
    @SerializedName("ext_flag")
    @Expose
    public String Ext_Flag;
    @SerializedName("ext_flag1")
    @Expose
    public String Ext_Flag1;
    @SerializedName("ext_flag2")
    @Expose
    public String Ext_Flag2;
    @SerializedName("ext_flag3")
    @Expose
    public String Ext_Flag3;
    @SerializedName("medicalgroupcode")
    @Expose
    public String Medicalgroupcode;
    @SerializedName("lab_type")
    @Expose
    public String Lab_Type;
    @SerializedName("inject_number")
    @Expose
    public Long Inject_Number;

    /**
     * Held as a String, so the leading zero of "01" is kept in the JSON. initData leaves this
     * field and Pact_Code at their defaults.
     */
    @SerializedName("paykind_code")
    @Expose
    public String Paykind_Code = "01";
    @SerializedName("pact_code")
    @Expose
    public String Pact_Code = "1";

    /**
     * initData copies Days and Pack_Qty from the detail, while Package_Qty, Package_Code and
     * Package_Name are left as they are.
     */
    @SerializedName("days")
    @Expose
    public Long Days;
    @SerializedName("pack_qty")
    @Expose
    public Long Pack_Qty;
    @SerializedName("package_qty")
    @Expose
    public Long Package_Qty = 0L;
    @SerializedName("package_code")
    @Expose
    public String Package_Code;
    @SerializedName("package_name")
    @Expose
    public String Package_Name;


    @SerializedName("use_name")
    @Expose
    public String Use_Name;//类似用法含义
    /**
     * Starts at 1.0, not 0.0 like the cost fields, and initData never changes it.
     */
    @SerializedName("dis_rate")
    @Expose
    public Double Dis_Rate = 1.0;
    @SerializedName("split_type_flag")
    @Expose
    public String Split_Type_Flag = "0";
    /**
     * The "0" default lasts only until initData, which overwrites it with getLitmitflag. The field
     * name is upper case while its JSON key is lower case.
     */
    @SerializedName("litmitflag")
    @Expose
    public String LITMITFLAG = "0";

    /**
     * The getters only return the public fields, which other code may also read directly. Boxed
     * Double and Long results can be null.
     */
    public String getAccount_Flag() {
        return Account_Flag;
    }

    public Double getBase_Dose() {
        return Base_Dose;
    }

    public String getCancel_Flag() {
        return Cancel_Flag;
    }

    public String getCard_No() {
        return Card_No;
    }

    public String getCenter_Code() {
        return Center_Code;
    }

    public String getCheck_Body() {
        return Check_Body;
    }

    public String getClass_Code() {
        return Class_Code;
    }

    public String getClinic_Code() {
        return Clinic_Code;
    }

    public String getComb_No() {
        return Comb_No;
    }

    public String getConfirm_Code() {
        return Confirm_Code;
    }

    public Date getConfirm_Date() {
        return Confirm_Date;
    }

    public String getConfirm_Dept() {
        return Confirm_Dept;
    }

    public String getConfirm_Flag() {
        return Confirm_Flag;
    }

    public Long getConfirm_Inject() {
        return Confirm_Inject;
    }

    public Double getConfirm_Num() {
        return Confirm_Num;
    }

    public String getCost_Source() {
        return Cost_Source;
    }

    public Long getDays() {
        return Days;
    }

    public String getDigfee_Tranflag() {
        return Digfee_Tranflag;
    }

    public Double getDis_Rate() {
        return Dis_Rate;
    }

    public String getDoct_Code() {
        return Doct_Code;
    }

    public String getDoct_Dept() {
        return Doct_Dept;
    }

    public String getDoctindept() {
        return Doctindept;
    }

    public String getDose_Model_Code() {
        return Dose_Model_Code;
    }

    public Double getDose_Once() {
        return Dose_Once;
    }

    public String getDose_Unit() {
        return Dose_Unit;
    }

    public String getDrug_Flag() {
        return Drug_Flag;
    }

    public Double getDrug_Owncost() {
        return Drug_Owncost;
    }

    public String getDrug_Quality() {
        return Drug_Quality;
    }

    public Double getEco_Cost() {
        return Eco_Cost;
    }

    public String getEmc_Flag() {
        return Emc_Flag;
    }

    public Double getExcess_Cost() {
        return Excess_Cost;
    }

    public String getExec_Dpcd() {
        return Exec_Dpcd;
    }

    public String getExec_Dpnm() {
        return Exec_Dpnm;
    }

    public String getExt_Flag() {
        return Ext_Flag;
    }

    public String getExt_Flag1() {
        return Ext_Flag1;
    }

    public String getExt_Flag2() {
        return Ext_Flag2;
    }

    public String getExt_Flag3() {
        return Ext_Flag3;
    }

    public String getFee_Code() {
        return Fee_Code;
    }

    public String getFee_Cpcd() {
        return Fee_Cpcd;
    }

    public Date getFee_Date() {
        return Fee_Date;
    }

    public String getFrequency_Code() {
        return Frequency_Code;
    }

    public Long getInject_Number() {
        return Inject_Number;
    }

    public String getInvo_Code() {
        return Invo_Code;
    }

    public String getInvo_Sequence() {
        return Invo_Sequence;
    }

    public String getInvoice_No() {
        return Invoice_No;
    }

    public String getInvoice_Seq() {
        return Invoice_Seq;
    }

    public String getItem_Code() {
        return Item_Code;
    }

    public String getItem_Grade() {
        return Item_Grade;
    }

    public String getItem_Name() {
        return Item_Name;
    }

    public String getLITMITFLAG() {
        return LITMITFLAG;
    }

    public String getLab_Type() {
        return Lab_Type;
    }

    public String getMain_Drug() {
        return Main_Drug;
    }

    public String getMedicalgroupcode() {
        return Medicalgroupcode;
    }

    public String getMemo() {
        return Memo;
    }

    public String getMo_Order() {
        return Mo_Order;
    }

    public Double getNew_Itemrate() {
        return New_Itemrate;
    }

    public Double getNoback_Num() {
        return Noback_Num;
    }

    public Double getOld_Itemrate() {
        return Old_Itemrate;
    }

    public Double getOld_Unit_Price() {
        return Old_Unit_Price;
    }

    public String getOper_Code() {
        return Oper_Code;
    }

    public Date getOper_Date() {
        return Oper_Date;
    }

    public Double getOver_Cost() {
        return Over_Cost;
    }

    /**
     * Returns the boxed value as stored, which is null before initData or setOwn_Cost has run.
     */
    public Double getOwn_Cost() {
        return Own_Cost;
    }

    public Long getPack_Qty() {
        return Pack_Qty;
    }

    public String getPackage_Code() {
        return Package_Code;
    }

    public String getPackage_Name() {
        return Package_Name;
    }

    public Long getPackage_Qty() {
        return Package_Qty;
    }

    public String getPact_Code() {
        return Pact_Code;
    }

    public String getPact_Unit_Flag() {
        return Pact_Unit_Flag;
    }

    public Double getPay_Cost() {
        return Pay_Cost;
    }

    public String getPay_Flag() {
        return Pay_Flag;
    }

    public String getPaykind_Code() {
        return Paykind_Code;
    }

    public String getPrice_Unit() {
        return Price_Unit;
    }

    public Double getPub_Cost() {
        return Pub_Cost;
    }

    /**
     * Returns null after setQty(null). The 1.0 default holds only until the first setQty call.
     */
    public Double getQty() {
        return Qty;
    }

    public String getRecipe_Memo() {
        return Recipe_Memo;
    }

    public String getRecipe_No() {
        return Recipe_No;
    }

    public String getRecipe_Seq() {
        return Recipe_Seq;
    }

    public Date getReg_Date() {
        return Reg_Date;
    }

    public String getReg_Dpcd() {
        return Reg_Dpcd;
    }

    public String getSelf_Made() {
        return Self_Made;
    }

    public Long getSequence_No() {
        return Sequence_No;
    }

    public String getSpecs() {
        return Specs;
    }

    public String getSplit_Type_Flag() {
        return Split_Type_Flag;
    }

    public String getSubjob_Flag() {
        return Subjob_Flag;
    }

    public String getTrans_Type() {
        return Trans_Type;
    }

    public Double getUnit_Price() {
        return Unit_Price;
    }

    public String getUpdate_Sequenceno() {
        return Update_Sequenceno;
    }

    public String getUsage_Code() {
        return Usage_Code;
    }

    public String getUse_Name() {
        return Use_Name;
    }

    /**
     * @param item
     * @description 处理方剂的明细
     */
    public void initData(RecipeDetail item) {
        // Copies the detail field by field into this object and replaces whatever the target
        // fields held. A null item throws NullPointerException at this first getter. Fields not
        // named here keep their defaults or earlier setter values.
        Clinic_Code = item.getClinic_code();
        Card_No = item.getCard_no();
        Reg_Date = item.getReg_date();
        Reg_Dpcd = item.getDept_code();
        Doct_Code = item.getDoct_code();
        Doct_Dept = item.getDoct_dpcd();
        Item_Code = item.getItem_code();
        Item_Name = item.getItem_name();
        Drug_Flag = item.getDrug_flag();
        Specs = item.getSpecs();
        Self_Made = item.getSelf_made();
        Drug_Quality = item.getDrug_quanlity();
        Dose_Model_Code = item.getDose_model_code();
        Fee_Code = item.getFee_code();
        Class_Code = item.getClass_code();
        // Both prices take the same getter value, so a detail price of 12.5 gives 12.5 in
        // Unit_Price and in Old_Unit_Price until one of them is changed.
        Unit_Price = item.getUnit_price();
        Old_Unit_Price = item.getUnit_price();
        Days = item.getDays();
        Frequency_Code = item.getFrequency_code();
        Usage_Code = item.getUsage_code();
        Use_Name = item.getUsage_name();
        Inject_Number = item.getInject_number();
        Emc_Flag = item.getEmc_flag();
        Lab_Type = item.getLab_type();
        Check_Body = item.getCheck_body();
        Dose_Once = item.getOnce_dose();
        Dose_Unit = item.getOnce_unit();
        Base_Dose = item.getBase_dose();
        Pack_Qty = item.getPack_qty();
        Price_Unit = item.getItem_unit();
        // These replace the 0.0 defaults of Pub_Cost and Pay_Cost with the detail's values exactly
        // as returned, null included.
        Pub_Cost = item.getPub_cost();
        Pay_Cost = item.getPay_cost();
        Own_Cost = item.getOwn_cost();
        Exec_Dpcd = item.getExec_dpcd();
        Exec_Dpnm = item.getExec_dpnm();
        Main_Drug = item.getMain_drug();
        Comb_No = item.getComb_no();
        // The operator code is the doctor code again, so Oper_Code starts equal to Doct_Code until
        // setOper_Code changes it.
        Oper_Code = item.getDoct_code();
        Oper_Date = item.getOper_date();
        Confirm_Code = item.getConfirm_code();
        Confirm_Dept = item.getConfirm_dept();
        Confirm_Date = item.getConfirm_date();
        // Gets the same getDept_code value as Reg_Dpcd, while Doct_Dept came from getDoct_dpcd
        // instead.
        Doctindept = item.getDept_code();
        LITMITFLAG = item.getLitmitflag();

    }

    /**
     * The setters assign without checks, so null, empty or unknown codes are stored and serialized
     * as given.
     */
    public void setAccount_Flag(String account_Flag) {
        Account_Flag = account_Flag;
    }

    public void setBase_Dose(Double base_Dose) {
        Base_Dose = base_Dose;
    }

    public void setCancel_Flag(String cancel_Flag) {
        Cancel_Flag = cancel_Flag;
    }

    public void setCard_No(String card_No) {
        Card_No = card_No;
    }

    public void setCenter_Code(String center_Code) {
        Center_Code = center_Code;
    }

    public void setCheck_Body(String check_Body) {
        Check_Body = check_Body;
    }

    public void setClass_Code(String class_Code) {
        Class_Code = class_Code;
    }

    public void setClinic_Code(String clinic_Code) {
        Clinic_Code = clinic_Code;
    }

    public void setComb_No(String comb_No) {
        Comb_No = comb_No;
    }

    public void setConfirm_Code(String confirm_Code) {
        Confirm_Code = confirm_Code;
    }

    public void setConfirm_Date(Date confirm_Date) {
        Confirm_Date = confirm_Date;
    }

    public void setConfirm_Dept(String confirm_Dept) {
        Confirm_Dept = confirm_Dept;
    }

    public void setConfirm_Flag(String confirm_Flag) {
        Confirm_Flag = confirm_Flag;
    }

    public void setConfirm_Inject(Long confirm_Inject) {
        Confirm_Inject = confirm_Inject;
    }

    public void setConfirm_Num(Double confirm_Num) {
        Confirm_Num = confirm_Num;
    }

    public void setCost_Source(String cost_Source) {
        Cost_Source = cost_Source;
    }

    public void setDays(Long days) {
        Days = days;
    }

    public void setDigfee_Tranflag(String digfee_Tranflag) {
        Digfee_Tranflag = digfee_Tranflag;
    }

    public void setDis_Rate(Double dis_Rate) {
        Dis_Rate = dis_Rate;
    }

    public void setDoct_Code(String doct_Code) {
        Doct_Code = doct_Code;
    }

    public void setDoct_Dept(String doct_Dept) {
        Doct_Dept = doct_Dept;
    }

    public void setDoctindept(String doctindept) {
        Doctindept = doctindept;
    }

    public void setDose_Model_Code(String dose_Model_Code) {
        Dose_Model_Code = dose_Model_Code;
    }

    public void setDose_Once(Double dose_Once) {
        Dose_Once = dose_Once;
    }

    public void setDose_Unit(String dose_Unit) {
        Dose_Unit = dose_Unit;
    }

    public void setDrug_Flag(String drug_Flag) {
        Drug_Flag = drug_Flag;
    }

    public void setDrug_Owncost(Double drug_Owncost) {
        Drug_Owncost = drug_Owncost;
    }

    public void setDrug_Quality(String drug_Quality) {
        Drug_Quality = drug_Quality;
    }

    public void setEco_Cost(Double eco_Cost) {
        Eco_Cost = eco_Cost;
    }

    public void setEmc_Flag(String emc_Flag) {
        Emc_Flag = emc_Flag;
    }

    public void setExcess_Cost(Double excess_Cost) {
        Excess_Cost = excess_Cost;
    }

    public void setExec_Dpcd(String exec_Dpcd) {
        Exec_Dpcd = exec_Dpcd;
    }

    public void setExec_Dpnm(String exec_Dpnm) {
        Exec_Dpnm = exec_Dpnm;
    }

    public void setExt_Flag(String ext_Flag) {
        Ext_Flag = ext_Flag;
    }

    public void setExt_Flag1(String ext_Flag1) {
        Ext_Flag1 = ext_Flag1;
    }

    public void setExt_Flag2(String ext_Flag2) {
        Ext_Flag2 = ext_Flag2;
    }

    public void setExt_Flag3(String ext_Flag3) {
        Ext_Flag3 = ext_Flag3;
    }

    public void setFee_Code(String fee_Code) {
        Fee_Code = fee_Code;
    }

    public void setFee_Cpcd(String fee_Cpcd) {
        Fee_Cpcd = fee_Cpcd;
    }

    public void setFee_Date(Date fee_Date) {
        Fee_Date = fee_Date;
    }

    public void setFrequency_Code(String frequency_Code) {
        Frequency_Code = frequency_Code;
    }

    public void setInject_Number(Long inject_Number) {
        Inject_Number = inject_Number;
    }

    public void setInvo_Code(String invo_Code) {
        Invo_Code = invo_Code;
    }

    public void setInvo_Sequence(String invo_Sequence) {
        Invo_Sequence = invo_Sequence;
    }

    public void setInvoice_No(String invoice_No) {
        Invoice_No = invoice_No;
    }

    public void setInvoice_Seq(String invoice_Seq) {
        Invoice_Seq = invoice_Seq;
    }

    public void setItem_Code(String item_Code) {
        Item_Code = item_Code;
    }

    public void setItem_Grade(String item_Grade) {
        Item_Grade = item_Grade;
    }

    public void setItem_Name(String item_Name) {
        Item_Name = item_Name;
    }

    public void setLITMITFLAG(String LITMITFLAG) {
        this.LITMITFLAG = LITMITFLAG;
    }

    public void setLab_Type(String lab_Type) {
        Lab_Type = lab_Type;
    }

    public void setMain_Drug(String main_Drug) {
        Main_Drug = main_Drug;
    }

    public void setMedicalgroupcode(String medicalgroupcode) {
        Medicalgroupcode = medicalgroupcode;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    public void setMo_Order(String mo_Order) {
        Mo_Order = mo_Order;
    }

    public void setNew_Itemrate(Double new_Itemrate) {
        New_Itemrate = new_Itemrate;
    }

    /**
     * The value lasts only until the next setQty call, which overwrites Noback_Num with the new
     * quantity.
     */
    public void setNoback_Num(Double noback_Num) {
        Noback_Num = noback_Num;
    }

    public void setOld_Itemrate(Double old_Itemrate) {
        Old_Itemrate = old_Itemrate;
    }

    public void setOld_Unit_Price(Double old_Unit_Price) {
        Old_Unit_Price = old_Unit_Price;
    }

    public void setOper_Code(String oper_Code) {
        Oper_Code = oper_Code;
    }

    public void setOper_Date(Date oper_Date) {
        Oper_Date = oper_Date;
    }

    public void setOver_Cost(Double over_Cost) {
        Over_Cost = over_Cost;
    }

    public void setOwn_Cost(Double own_Cost) {
        Own_Cost = own_Cost;
    }

    public void setPack_Qty(Long pack_Qty) {
        Pack_Qty = pack_Qty;
    }

    public void setPackage_Code(String package_Code) {
        Package_Code = package_Code;
    }

    public void setPackage_Name(String package_Name) {
        Package_Name = package_Name;
    }

    public void setPackage_Qty(Long package_Qty) {
        Package_Qty = package_Qty;
    }

    public void setPact_Code(String pact_Code) {
        Pact_Code = pact_Code;
    }

    public void setPact_Unit_Flag(String pact_Unit_Flag) {
        Pact_Unit_Flag = pact_Unit_Flag;
    }

    public void setPay_Cost(Double pay_Cost) {
        Pay_Cost = pay_Cost;
    }

    public void setPay_Flag(String pay_Flag) {
        Pay_Flag = pay_Flag;
    }

    public void setPaykind_Code(String paykind_Code) {
        Paykind_Code = paykind_Code;
    }

    public void setPrice_Unit(String price_Unit) {
        Price_Unit = price_Unit;
    }

    public void setPub_Cost(Double pub_Cost) {
        Pub_Cost = pub_Cost;
    }

    /**
     * Writes one quantity into two fields. For example, setQty(2.0) leaves Qty and Noback_Num both
     * at 2.0, and setQty(null) clears both, so Gson with default settings then leaves out both
     * keys.
     */
    public void setQty(Double qty) {
        Qty = qty;
        //非检验选择数量默认和库存数量相等,检验值为空
        Noback_Num = qty;
    }

    public void setRecipe_Memo(String recipe_Memo) {
        Recipe_Memo = recipe_Memo;
    }

    public void setRecipe_No(String recipe_No) {
        Recipe_No = recipe_No;
    }

    public void setRecipe_Seq(String recipe_Seq) {
        Recipe_Seq = recipe_Seq;
    }

    public void setReg_Date(Date reg_Date) {
        Reg_Date = reg_Date;
    }

    public void setReg_Dpcd(String reg_Dpcd) {
        Reg_Dpcd = reg_Dpcd;
    }

    public void setSelf_Made(String self_Made) {
        Self_Made = self_Made;
    }

    public void setSequence_No(Long sequence_No) {
        Sequence_No = sequence_No;
    }

    public void setSpecs(String specs) {
        Specs = specs;
    }

    public void setSplit_Type_Flag(String split_Type_Flag) {
        Split_Type_Flag = split_Type_Flag;
    }

    public void setSubjob_Flag(String subjob_Flag) {
        Subjob_Flag = subjob_Flag;
    }

    public void setTrans_Type(String trans_Type) {
        Trans_Type = trans_Type;
    }

    /**
     * Changes only Unit_Price. Old_Unit_Price keeps the value initData copied, so after this call
     * the two prices can differ.
     */
    public void setUnit_Price(Double unit_Price) {
        Unit_Price = unit_Price;
    }

    public void setUpdate_Sequenceno(String update_Sequenceno) {
        Update_Sequenceno = update_Sequenceno;
    }

    public void setUsage_Code(String usage_Code) {
        Usage_Code = usage_Code;
    }

    public void setUse_Name(String use_Name) {
        Use_Name = use_Name;
    }
}
