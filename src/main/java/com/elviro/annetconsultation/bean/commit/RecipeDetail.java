/*
 * Holds one prescription detail row, for a drug or a non-drug item, as a Serializable bean whose
 * fields carry Gson @SerializedName keys and several preset "0" flags. A caller fills a fresh row
 * through one of the two initData overloads. Each runs initPatientData, then initDefaultData, then
 * initDrugState or initNonDrugInfo. These steps write disjoint fields, so their order does not
 * change the result. Doctor fields are read from the static UserSession when initData runs. All
 * other members are plain accessors, except setUsage_name, which trims the name to 20 bytes.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 1、drug_flag 药品标识   1: 药品  0: 非药品
 * 2、qty 使用单位数量
 * 3、once_dose 每次剂量
 * 4、once_unit 每次剂量单位
 * 5、pack_qty 计算后pack_unit的数量
 * 6、item_unit 药品剂量单位
 * 7、base_dose 药品基本剂量
 * 8、frequency_code 频次编码
 * 9、frequency_name 频次名称
 * 10、usage_code 用法编号
 * 11、usage_name 用法名称
 */
public class RecipeDetail implements Serializable {

    /**
     * Gson uses this no-argument constructor when one exists, so the field initialisers below run
     * first. Their defaults ("0" flags, once_dose 0, inject_number 0) stay in place for any key
     * missing from the JSON.
     */
    public RecipeDetail() {
    }

    @SerializedName("recipe_seq")
    @Expose
    private Long recipe_seq;
    @SerializedName("recipe_no")
    @Expose
    private String recipe_no;
    @SerializedName("sequence_no")
    @Expose
    private Long sequence_no;
    @SerializedName("see_no")
    @Expose
    private String see_no;
    @SerializedName("usage_code")
    @Expose
    private String usage_code;

    @SerializedName("usage_name")
    @Expose
    private String usage_name;

    @SerializedName("base_dose")
    @Expose
    private Double base_dose;

    @SerializedName("english_ab")
    @Expose
    private String english_ab;

    @SerializedName("lab_type")
    @Expose
    private String lab_type;

    @SerializedName("item_code")
    @Expose
    private String item_code;

    @SerializedName("item_name")
    @Expose
    private String item_name;

    @SerializedName("specs")
    @Expose
    private String specs;

    @SerializedName("item_unit")
    @Expose
    private String item_unit;

    @SerializedName("once_unit")
    @Expose
    private String once_unit;

    /**
     * Starts at 0 rather than null, so a row built by initData has a numeric dose even though
     * neither init path sets one.
     */
    @SerializedName("once_dose")
    @Expose
    private Double once_dose = 0d;

    @SerializedName("self_made")
    @Expose
    private String self_made;

    @SerializedName("pack_qty")
    @Expose
    private Long pack_qty;

    @SerializedName("unit_price")
    @Expose
    private Double unit_price;

    /**
     * Neither init path writes qty, so it stays null until a caller or the JSON supplies it.
     */
    @SerializedName("qty")
    @Expose
    private Double qty;

    @SerializedName("frequency_code")
    @Expose
    private String frequency_code;

    @SerializedName("frequency_name")
    @Expose
    private String frequency_name;

    @SerializedName("days")
    @Expose
    private Long days;

    @SerializedName("class_code")
    @Expose
    private String class_code;

    @SerializedName("fee_code")
    @Expose
    private String fee_code;

    @SerializedName("charge_code")
    @Expose
    private String charge_code;

    @SerializedName("drug_quanlity")
    @Expose
    private String drug_quanlity;

    @SerializedName("dose_model_code")
    @Expose
    private String dose_model_code;

    @SerializedName("dept_code")
    @Expose
    private String dept_code;

    @SerializedName("exec_dpcd")
    @Expose
    private String exec_dpcd;

    @SerializedName("exec_dpnm")
    @Expose
    private String exec_dpnm;

    @SerializedName("confirm_dept")
    @Expose
    private String confirm_dept;

    @SerializedName("doct_dpcd")
    @Expose
    private String doct_dpcd;

    @SerializedName("doct_code")
    @Expose
    private String doct_code;

    @SerializedName("doct_name")
    @Expose
    private String doct_name;

    @SerializedName("reg_date")
    @Expose
    private Date reg_date;

    @SerializedName("oper_date")
    @Expose
    private Date oper_date;

    @SerializedName("charge_date")
    @Expose
    private Date charge_date;

    @SerializedName("charge_flag")
    @Expose
    private String charge_flag;

    @SerializedName("remark")
    @Expose
    private String remark;

    @SerializedName("phamarcy_code")
    @Expose
    private String phamarcy_code;

    /**
     * Preset to "0", as are emc_flag, hypotest, need_confirm, litmitflag, ca_flag and print_flag
     * below; no init method changes status.
     */
    @SerializedName("status")
    @Expose
    private String status = "0";

    @SerializedName("clinic_code")
    @Expose
    private String clinic_code;

    @SerializedName("confirm_code")
    @Expose
    private String confirm_code;

    @SerializedName("confirm_date")
    @Expose
    private Date confirm_date;

    @SerializedName("check_body")
    @Expose
    private String check_body;

    @SerializedName("cancel_date")
    @Expose
    private Date cancel_date;

    @SerializedName("cancel_userid")
    @Expose
    private String cancel_userid;

    @SerializedName("emc_flag")
    @Expose
    private String emc_flag = "0";

    @SerializedName("card_no")
    @Expose
    private String card_no;

    @SerializedName("main_drug")
    @Expose
    private String main_drug;

    @SerializedName("comb_no")
    @Expose
    private String comb_no;

    @SerializedName("subcombno")
    @Expose
    private String subcombno;

    @SerializedName("apply_no")
    @Expose
    private String apply_no;

    /**
     * Stays null until an init path runs: initDrugState writes "1" and initNonDrugInfo writes "0".
     */
    @SerializedName("drug_flag")
    @Expose
    private String drug_flag;

    @SerializedName("hypotest")
    @Expose
    private String hypotest = "0";

    /**
     * Starts at 0L, so it is non-null even when the JSON has no inject_number key.
     */
    @SerializedName("inject_number")
    @Expose
    private Long inject_number = 0L;

    /**
     * The Java name is upper case but the JSON key is "minunit_flag". The same split holds for
     * RESUMEORDER, PASS_FLAG, RECIPE_FEESEQ and SORT_ID, whose getters and setters keep the
     * upper-case spelling.
     */
    @SerializedName("minunit_flag")
    @Expose
    private String MINUNIT_FLAG;

    @SerializedName("need_confirm")
    @Expose
    private String need_confirm = "0";

    /**
     * initDefaultData sets this and pay_cost to 0.0, but never sets own_cost, which stays null
     * until a caller sets it.
     */
    @SerializedName("pub_cost")
    @Expose
    private Double pub_cost;

    @SerializedName("pay_cost")
    @Expose
    private Double pay_cost;

    @SerializedName("own_cost")
    @Expose
    private Double own_cost;

    @SerializedName("litmitflag")
    @Expose
    private String litmitflag = "0";

    @SerializedName("ca_flag")
    @Expose
    private String ca_flag = "0";

    @SerializedName("ca_date")
    @Expose
    private Date ca_date;

    @SerializedName("ca_oper")
    @Expose
    private String ca_oper;

    @SerializedName("ca_stopdate")
    @Expose
    private String ca_stopdate;

    @SerializedName("ca_stopoper")
    @Expose
    private String ca_stopoper;

    @SerializedName("resumeorder")
    @Expose
    private String RESUMEORDER;

    @SerializedName("subtbl_flag")
    @Expose
    private String subtbl_flag;

    @SerializedName("print_flag")
    @Expose
    private String print_flag = "0";

    @SerializedName("ordertype")
    @Expose
    private String ordertype;

    @SerializedName("pass_flag")
    @Expose
    private String PASS_FLAG;

    @SerializedName("mark1")
    @Expose
    private String mark1;

    @SerializedName("mark2")
    @Expose
    private String mark2;

    @SerializedName("mark3")
    @Expose
    private String mark3;

    @SerializedName("recipe_feeseq")
    @Expose
    private String RECIPE_FEESEQ;

    @SerializedName("sort_id")
    @Expose
    private Long SORT_ID;


    @Expose(serialize = false, deserialize = false)
    private String className;


    /**
     * Fills the fields every new row shares: zero public and paid cost, main_drug "0", the current
     * time, the signed-in doctor and "0" for the charge and print flags. It overwrites whatever
     * these fields held, so calling it on a row read from JSON replaces those values.
     */
    private void initDefaultData() {
        setPay_cost(0.0);
        setPub_cost(0.0);
        setMain_drug("0");
        setOper_date(new Date(System.currentTimeMillis()));
        // Code, short name and department are read from UserSession on every call, so rows built
        // under different sessions carry different doctors.
        setDoct_code(UserSession.getDataAccountPrefix());
        setDoct_name(UserSession.getAccountNameShort());
        setDoct_dpcd(UserSession.getFocusDepartmentCode());
        setCharge_flag("0");
        // 打印标识：1-已打印 0-未打印
        setPrint_flag("0");
    }

    /**
     * 设置药品具体信息
     */
    private void initDrugState(DrugState drug) {
        // A null drug leaves every drug field untouched, so the row keeps only patient and default
        // data, and drug_flag stays null.
        if (null == drug) {
            return;
        }
        setItem_name(drug.getDrugName());
        setItem_code(drug.getDrugCode());
        setSpecs(drug.getDrugSpecs());
        setDrug_flag("1");
        setClass_code(drug.getClassCode());
        setFee_code(drug.getFeeCode());
        setSelf_made(drug.getSelf_flag());
        // Each numeric conversion has its own try, so a value that fails to convert, for example
        // null, skips only that field and leaves it null on a fresh row. The other two conversions
        // still run.
        try {
            setUnit_price(Double.valueOf(drug.getRetailPrice()));   //零售价
        } catch (Exception e) {
        }
        try {
            // If this conversion fails, pack_qty stays null, unlike the non-drug path, which
            // always sets it to 1.
            setPack_qty(Long.valueOf(drug.getPackQTY()));
        } catch (Exception e) {
        }
        try {
            setBase_dose(Double.valueOf(drug.getBaseDose()));
        } catch (Exception e) {
        }


        // item_unit takes the drug's dose unit while once_unit takes its minimum unit, so the two
        // unit fields on a drug row can hold different units.
        setItem_unit(drug.getDoseUnit());                    //药品剂量单位
        setOnce_unit(drug.getMinUnit());   //最小单位
        setDose_model_code(drug.getDoseModelCode());
        setDrug_quanlity(drug.getDrugQuality());
    }

    /**
     * 设置非药品具体信息
     */
    private void initNonDrugInfo(NonDrugInfo info) {
        // A null item skips all item fields, including the fixed days, pack and frequency values
        // below.
        if (null == info) {
            return;
        }
        // Unlike the drug path, a non-drug row always gets days 1, pack_qty 1, base_dose 1.0 and a
        // fixed frequency pair, so none of these is null after this step.
        setDrug_flag("0");
        setDays(1L);       //非药品项目  默认天数为1

        setPack_qty(1L);

        setBase_dose(1.0);  //默认基本数量为1


        // Code and display name are written together, so on these rows the shown frequency always
        // matches its code.
        setFrequency_code("QD");
        setFrequency_name("每天一次");

        // Only this path sets the flag, to "1"; initDrugState leaves it null.
        setMINUNIT_FLAG("1");

        setItem_code(info.getItemCode());
        setItem_name(info.getItemName());
        setClass_code(info.getItemCategory());
        setFee_code(info.getFeeCode());
        // A price that fails to convert leaves unit_price null while the rest of the item is still
        // filled.
        try {
            setUnit_price(Double.valueOf(info.getPrice()));
        } catch (Exception e) {
        }
    }

    /**
     * Copies the patient serial number into clinic_code, the patient number into card_no and the
     * department into dept_code; a null patient skips all of them, including reg_date.
     */
    private void initPatientData(PatientBean patientBean) {
        if (null == patientBean) {
            return;
        }
        setClinic_code(patientBean.getPatientSno());
        setCard_no(patientBean.getPatientNo());
        // reg_date holds whatever StringUtils.parseDateTime returns for the patient's start time.
        setReg_date(StringUtils.parseDateTime(patientBean.getPatientStartTime()));

        setDept_code(patientBean.getDeptNo());
    }

    public String getApply_no() {
        return apply_no;
    }

    public Double getBase_dose() {
        return base_dose;
    }

    public Date getCa_date() {
        return ca_date;
    }

    public String getCa_flag() {
        return ca_flag;
    }

    public String getCa_oper() {
        return ca_oper;
    }

    public String getCa_stopdate() {
        return ca_stopdate;
    }

    public String getCa_stopoper() {
        return ca_stopoper;
    }

    public Date getCancel_date() {
        return cancel_date;
    }

    public String getCancel_userid() {
        return cancel_userid;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCharge_code() {
        return charge_code;
    }

    public Date getCharge_date() {
        return charge_date;
    }

    public String getCharge_flag() {
        return charge_flag;
    }

    public String getCheck_body() {
        return check_body;
    }

    public String getClass_code() {
        return class_code;
    }

    public String getClinic_code() {
        return clinic_code;
    }

    public String getComb_no() {
        return comb_no;
    }

    public String getConfirm_code() {
        return confirm_code;
    }

    public Date getConfirm_date() {
        return confirm_date;
    }

    public String getConfirm_dept() {
        return confirm_dept;
    }

    public Long getDays() {
        return days;
    }

    public String getDept_code() {
        return dept_code;
    }

    public String getDoct_code() {
        return doct_code;
    }

    public String getDoct_dpcd() {
        return doct_dpcd;
    }

    public String getDoct_name() {
        return doct_name;
    }

    public String getDose_model_code() {
        return dose_model_code;
    }

    public String getDrug_flag() {
        return drug_flag;
    }

    public String getDrug_quanlity() {
        return drug_quanlity;
    }

    public String getEmc_flag() {
        return emc_flag;
    }

    public String getEnglish_ab() {
        return english_ab;
    }

    public String getExec_dpcd() {
        return exec_dpcd;
    }

    public String getExec_dpnm() {
        return exec_dpnm;
    }

    public String getFee_code() {
        return fee_code;
    }

    public String getFrequency_code() {
        return frequency_code;
    }

    public String getFrequency_name() {
        return frequency_name;
    }

    public String getHypotest() {
        return hypotest;
    }

    public Long getInject_number() {
        return inject_number;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_unit() {
        return item_unit;
    }

    public String getLab_type() {
        return lab_type;
    }

    public String getLitmitflag() {
        return litmitflag;
    }

    public String getMINUNIT_FLAG() {
        return MINUNIT_FLAG;
    }

    public String getMain_drug() {
        return main_drug;
    }

    public String getMark1() {
        return mark1;
    }

    public String getMark2() {
        return mark2;
    }

    public String getMark3() {
        return mark3;
    }

    public String getNeed_confirm() {
        return need_confirm;
    }

    /**
     * Returns 0 on a fresh row unless a caller or the JSON has set another value.
     */
    public Double getOnce_dose() {
        return once_dose;
    }

    public String getOnce_unit() {
        return once_unit;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public Double getOwn_cost() {
        return own_cost;
    }

    public String getPASS_FLAG() {
        return PASS_FLAG;
    }

    public Long getPack_qty() {
        return pack_qty;
    }

    public Double getPay_cost() {
        return pay_cost;
    }

    public String getPhamarcy_code() {
        return phamarcy_code;
    }

    public String getPrint_flag() {
        return print_flag;
    }

    public Double getPub_cost() {
        return pub_cost;
    }

    public Double getQty() {
        return qty;
    }

    public String getRECIPE_FEESEQ() {
        return RECIPE_FEESEQ;
    }

    public String getRESUMEORDER() {
        return RESUMEORDER;
    }

    public String getRecipe_no() {
        return recipe_no;
    }

    public Long getRecipe_seq() {
        return recipe_seq;
    }

    public Date getReg_date() {
        return reg_date;
    }

    public String getRemark() {
        return remark;
    }

    public Long getSORT_ID() {
        return SORT_ID;
    }

    public String getSee_no() {
        return see_no;
    }

    public String getSelf_made() {
        return self_made;
    }

    public Long getSequence_no() {
        return sequence_no;
    }

    public String getSpecs() {
        return specs;
    }

    public String getStatus() {
        return status;
    }

    public String getSubcombno() {
        return subcombno;
    }

    public String getSubtbl_flag() {
        return subtbl_flag;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public String getUsage_code() {
        return usage_code;
    }

    public String getUsage_name() {
        return usage_name;
    }

    /**
     * 初始化药品处方数据
     */
    public void initData(DrugState drug, PatientBean patientBean) {

        // Nothing here clears fields first. On an already populated row, only the fields these
        // steps write are replaced; others such as qty, once_dose and usage_code keep their
        // values.
        initPatientData(patientBean);
        initDefaultData();
        initDrugState(drug);

    }


    public void setApply_no(String apply_no) {
        this.apply_no = apply_no;
    }

    public void setBase_dose(Double base_dose) {
        this.base_dose = base_dose;
    }

    public void setCa_date(Date ca_date) {
        this.ca_date = ca_date;
    }

    public void setCa_flag(String ca_flag) {
        this.ca_flag = ca_flag;
    }

    public void setCa_oper(String ca_oper) {
        this.ca_oper = ca_oper;
    }

    public void setCa_stopdate(String ca_stopdate) {
        this.ca_stopdate = ca_stopdate;
    }

    public void setCa_stopoper(String ca_stopoper) {
        this.ca_stopoper = ca_stopoper;
    }

    public void setCancel_date(Date cancel_date) {
        this.cancel_date = cancel_date;
    }

    public void setCancel_userid(String cancel_userid) {
        this.cancel_userid = cancel_userid;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCharge_code(String charge_code) {
        this.charge_code = charge_code;
    }

    public void setCharge_date(Date charge_date) {
        this.charge_date = charge_date;
    }

    public void setCharge_flag(String charge_flag) {
        this.charge_flag = charge_flag;
    }

    public void setCheck_body(String check_body) {
        this.check_body = check_body;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setComb_no(String comb_no) {
        this.comb_no = comb_no;
    }

    public void setConfirm_code(String confirm_code) {
        this.confirm_code = confirm_code;
    }

    public void setConfirm_date(Date confirm_date) {
        this.confirm_date = confirm_date;
    }

    public void setConfirm_dept(String confirm_dept) {
        this.confirm_dept = confirm_dept;
    }

    public void setDays(Long days) {
        this.days = days;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setDoct_dpcd(String doct_dpcd) {
        this.doct_dpcd = doct_dpcd;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public void setDose_model_code(String dose_model_code) {
        this.dose_model_code = dose_model_code;
    }

    public void setDrug_flag(String drug_flag) {
        this.drug_flag = drug_flag;
    }

    public void setDrug_quanlity(String drug_quanlity) {
        this.drug_quanlity = drug_quanlity;
    }

    public void setEmc_flag(String emc_flag) {
        this.emc_flag = emc_flag;
    }

    public void setEnglish_ab(String english_ab) {
        this.english_ab = english_ab;
    }

    public void setExec_dpcd(String exec_dpcd) {
        this.exec_dpcd = exec_dpcd;
    }

    public void setExec_dpnm(String exec_dpnm) {
        this.exec_dpnm = exec_dpnm;
    }

    public void setFee_code(String fee_code) {
        this.fee_code = fee_code;
    }

    public void setFrequency_code(String frequency_code) {
        this.frequency_code = frequency_code;
    }

    public void setFrequency_name(String frequency_name) {
        this.frequency_name = frequency_name;
    }

    public void setHypotest(String hypotest) {
        this.hypotest = hypotest;
    }

    public void setInject_number(Long inject_number) {
        this.inject_number = inject_number;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_unit(String item_unit) {
        this.item_unit = item_unit;
    }

    public void setLab_type(String lab_type) {
        this.lab_type = lab_type;
    }

    public void setLitmitflag(String litmitflag) {
        this.litmitflag = litmitflag;
    }

    public void setMINUNIT_FLAG(String MINUNIT_FLAG) {
        this.MINUNIT_FLAG = MINUNIT_FLAG;
    }

    public void setMain_drug(String main_drug) {
        this.main_drug = main_drug;
    }

    public void setMark1(String mark1) {
        this.mark1 = mark1;
    }

    public void setMark2(String mark2) {
        this.mark2 = mark2;
    }

    public void setMark3(String mark3) {
        this.mark3 = mark3;
    }

    public void setNeed_confirm(String need_confirm) {
        this.need_confirm = need_confirm;
    }

    /**
     * A null argument is stored as given and replaces the preset 0.
     */
    public void setOnce_dose(Double once_dose) {
        this.once_dose = once_dose;
    }

    public void setOnce_unit(String once_unit) {
        this.once_unit = once_unit;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setOwn_cost(Double own_cost) {
        this.own_cost = own_cost;
    }

    public void setPASS_FLAG(String PASS_FLAG) {
        this.PASS_FLAG = PASS_FLAG;
    }

    public void setPack_qty(Long pack_qty) {
        this.pack_qty = pack_qty;
    }

    public void setPay_cost(Double pay_cost) {
        this.pay_cost = pay_cost;
    }

    public void setPhamarcy_code(String phamarcy_code) {
        this.phamarcy_code = phamarcy_code;
    }

    public void setPrint_flag(String print_flag) {
        this.print_flag = print_flag;
    }

    public void setPub_cost(Double pub_cost) {
        this.pub_cost = pub_cost;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setRECIPE_FEESEQ(String RECIPE_FEESEQ) {
        this.RECIPE_FEESEQ = RECIPE_FEESEQ;
    }

    public void setRESUMEORDER(String RESUMEORDER) {
        this.RESUMEORDER = RESUMEORDER;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public void setRecipe_seq(Long recipe_seq) {
        this.recipe_seq = recipe_seq;
    }

    public void setReg_date(Date reg_date) {
        this.reg_date = reg_date;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSORT_ID(Long SORT_ID) {
        this.SORT_ID = SORT_ID;
    }

    public void setSee_no(String see_no) {

        this.see_no = see_no;
    }

    public void setSelf_made(String self_made) {
        this.self_made = self_made;
    }

    public void setSequence_no(Long sequence_no) {
        this.sequence_no = sequence_no;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubcombno(String subcombno) {
        this.subcombno = subcombno;
    }

    public void setSubtbl_flag(String subtbl_flag) {
        this.subtbl_flag = subtbl_flag;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public void setUsage_code(String usage_code) {

        this.usage_code = usage_code;
    }

    public void setUsage_name(String usage_name) {

        // A null name is stored as null without trimming.
        if (null != usage_name) {
            //超过20字节时逐字截断
            byte[] bytes0 = usage_name.getBytes();

            // The byte count uses the platform default charset, and each pass drops one trailing
            // character until the encoded name fits in 20 bytes. In UTF-8 a nine-character Chinese
            // name is 27 bytes; after three passes six characters remain, at 18 bytes.
            while (bytes0.length > 20) {

                usage_name = usage_name.substring(0, usage_name.length() - 1);
                bytes0 = usage_name.getBytes();
            }


        }
        // Gson fills fields by reflection rather than through setters, so a usage_name read from
        // JSON is not trimmed to 20 bytes.
        this.usage_name = usage_name;
    }

    /**
     * 初始化非药品处方数据
     */
    public void initData(NonDrugInfo nondrug, PatientBean patientBean) {
        // Runs the same steps as the drug overload, with initNonDrugInfo last. A null nondrug
        // still leaves the patient and default fields filled.
        initPatientData(patientBean);
        initDefaultData();
        initNonDrugInfo(nondrug);
    }


    /**
     * No init method sets className, so it is null until a caller sets it here.
     */
    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
