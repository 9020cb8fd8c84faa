/*
 * Holds one prescription entry as flat String fields: the issuing organisation and clinic visit,
 * the patient's identity and diagnosis, one item_code and item_name with price, quantity and
 * dosing, and the ordering doctor and departments. Each field starts as "" and is filled only
 * through setters, since the class has only the implicit empty constructor. Nothing is parsed,
 * computed or cross-checked here: amounts, counts and dates stay text exactly as set. toString
 * renders the fields as one line.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and older serialized objects then fail to load. equals and hashCode are not
 * overridden, so two objects holding the same values are still unequal.
 */
public class Prescription implements Serializable {
    /**
     * 机构代码
     */
    private String org_code = "";
    /**
     * 处方号
     */
    private String recipe_no = "";
    /**
     * 流水号
     */
    private String clinic_code = "";
    /**
     * 组合号
     */
    private String groupid = "";
    /**
     * 处方类型
     */
    private String recipe_type = "";
    /**
     * 开单时的卡类别代码
     */
    private String paykind = "";
    /**
     * 处方等级
     */
    private String drug_quality = "";
    /**
     * 开单科室
     */
    private String dept_code = "";
    /**
     * 开单科室名称
     */
    private String dept_name = "";
    /**
     * 病人姓名
     */
    private String name = "";
    /**
     * 年龄
     */
    private String age = "";
    /**
     * 性别
     */
    private String gender = "";
    /**
     * 联系地址
     */
    private String address = "";
    /**
     * 身份证号
     */
    private String idno = "";
    /**
     * 代理人姓名
     */
    private String agent_name = "";
    /**
     * 代理人身份证号
     */
    private String agent_idno = "";
    /**
     * 诊断
     */
    private String diagnosis = "";
    /**
     * 药物过敏
     */
    private String anaphylaxis = "";
    /**
     * 药品代码
     */
    private String item_code = "";
    /**
     * 药品名称
     */
    private String item_name = "";
    /**
     * 零售价
     */
    private String unit_price = "";
    /**
     * 数量
     */
    private String qty = "";
    /**
     * 数量单位
     */
    private String qty_unit = "";
    /**
     * 天数
     */
    private String days = "";
    /**
     * 用药频率
     */
    private String recipe_avge = "";
    /**
     * 用药频率代码
     */
    private String recipe_avge_code = "";
    /**
     * 一天数次
     */
    private String times = "";
    /**
     * 用法
     */
    private String use_name = "";
    /**
     * 是否加急
     */
    private String urgent_flag = "";
    /**
     * 每次用量
     */
    private String dose_once = "";
    /**
     * 每次量单位
     */
    private String dose_unit = "";
    /**
     * 每袋剂量数
     */
    private String pack_qty = "";
    /**
     * 费用单位
     */
    private String price_unit = "";
    /**
     * 药品金额
     */
    private String drug_sum = "";
    /**
     * 处方医师
     */
    private String doctor_code = "";
    /**
     * 处方医师姓名
     */
    private String doctor_name = "";
    /**
     * 开单日期
     */
    private String operate_date = "";
    /**
     * 发药日期
     */
    private String begin_date = "";
    /**
     * 执行科室
     */
    private String fexec_dept = "";
    /**
     * 检查部位
     */
    private String fexam_part = "";
    /**
     * 诊疗类型
     */
    private String treat_type = "";
    /**
     * recipe_dept is a separate field from dept_code and dept_name; setting one of them never
     * changes the others.
     */
    private String recipe_dept = "";
    /**
     * 备注
     */
    private String remark = "";
    /**
     * 执行子科室
     */
    private String fsub_dept = "";
    /**
     * 皮试结果
     */
    private String skin_test = "";
    /**
     * 是否限制用药品种
     */
    private String limit_flag = "";
    /**
     * 费用编码
     */
    private String fee_code = "";

    /**
     * Getters hand back the stored String as is, so a field never set returns "" and one set to
     * null returns null.
     */
    public String getAddress() {
        return address;
    }

    public String getAge() {
        return age;
    }

    public String getAgent_idno() {
        return agent_idno;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public String getAnaphylaxis() {
        return anaphylaxis;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getClinic_code() {
        return clinic_code;
    }

    public String getDays() {
        return days;
    }

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    /**
     * doctor_code and doctor_name are stored separately and never looked up from each other.
     */
    public String getDoctor_code() {
        return doctor_code;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public String getDose_once() {
        return dose_once;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public String getDrug_quality() {
        return drug_quality;
    }

    /**
     * drug_sum is returned as stored and is not computed from unit_price and qty. For example,
     * unit_price "2.5" and qty "4" leave drug_sum at whatever was last set, not "10", so a caller
     * that changes either must also set drug_sum if the total should follow.
     */
    public String getDrug_sum() {
        return drug_sum;
    }

    public String getFee_code() {
        return fee_code;
    }

    public String getFexam_part() {
        return fexam_part;
    }

    public String getFexec_dept() {
        return fexec_dept;
    }

    public String getFsub_dept() {
        return fsub_dept;
    }

    public String getGender() {
        return gender;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getIdno() {
        return idno;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getLimit_flag() {
        return limit_flag;
    }

    public String getName() {
        return name;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public String getOrg_code() {
        return org_code;
    }

    public String getPack_qty() {
        return pack_qty;
    }

    public String getPaykind() {
        return paykind;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public String getQty() {
        return qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    /**
     * recipe_avge and recipe_avge_code are independent fields, so the text and the code can
     * disagree unless both are set together.
     */
    public String getRecipe_avge() {
        return recipe_avge;
    }

    public String getRecipe_avge_code() {
        return recipe_avge_code;
    }

    public String getRecipe_dept() {
        return recipe_dept;
    }

    public String getRecipe_no() {
        return recipe_no;
    }

    public String getRecipe_type() {
        return recipe_type;
    }

    public String getRemark() {
        return remark;
    }

    public String getSkin_test() {
        return skin_test;
    }

    /**
     * times is kept as text, e.g. "3"; callers that combine it with dose_once or days must parse
     * each value and handle "".
     */
    public String getTimes() {
        return times;
    }

    public String getTreat_type() {
        return treat_type;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public String getUrgent_flag() {
        return urgent_flag;
    }

    public String getUse_name() {
        return use_name;
    }

    /**
     * Setters store their argument without trimming or checking, null included; a null later
     * prints as null in toString.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * agent_name and agent_idno are separate from name and idno; setting an agent never changes
     * the patient's own fields.
     */
    public void setAgent_idno(String agent_idno) {
        this.agent_idno = agent_idno;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public void setAnaphylaxis(String anaphylaxis) {
        this.anaphylaxis = anaphylaxis;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    /**
     * days is text; a value like "7" must be parsed by callers, and "" here means no value was
     * given.
     */
    public void setDays(String days) {
        this.days = days;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    /**
     * dose_once and dose_unit together describe one dose, e.g. "0.5" with "g"; setting only one
     * leaves the other at its previous value.
     */
    public void setDose_once(String dose_once) {
        this.dose_once = dose_once;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public void setDrug_quality(String drug_quality) {
        this.drug_quality = drug_quality;
    }

    /**
     * Accepts any text; no rounding or number format is enforced, so "10", "10.00" and "" are each
     * kept as given.
     */
    public void setDrug_sum(String drug_sum) {
        this.drug_sum = drug_sum;
    }

    public void setFee_code(String fee_code) {
        this.fee_code = fee_code;
    }

    public void setFexam_part(String fexam_part) {
        this.fexam_part = fexam_part;
    }

    /**
     * fexec_dept and fsub_dept are independent, so a sub-department can be set without its
     * executing department.
     */
    public void setFexec_dept(String fexec_dept) {
        this.fexec_dept = fexec_dept;
    }

    public void setFsub_dept(String fsub_dept) {
        this.fsub_dept = fsub_dept;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIdno(String idno) {
        this.idno = idno;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    /**
     * Flags such as limit_flag and urgent_flag are Strings, not booleans, so any text is stored
     * and callers must agree on the values they compare against.
     */
    public void setLimit_flag(String limit_flag) {
        this.limit_flag = limit_flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * operate_date and begin_date are plain text with no format check; comparing them as Strings
     * orders them correctly only if each value uses the same fixed-width format.
     */
    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    public void setOrg_code(String org_code) {
        this.org_code = org_code;
    }

    public void setPack_qty(String pack_qty) {
        this.pack_qty = pack_qty;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    /**
     * qty and qty_unit go together; this setter changes only qty and leaves the unit as it was.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public void setRecipe_avge(String recipe_avge) {
        this.recipe_avge = recipe_avge;
    }

    public void setRecipe_avge_code(String recipe_avge_code) {
        this.recipe_avge_code = recipe_avge_code;
    }

    public void setRecipe_dept(String recipe_dept) {
        this.recipe_dept = recipe_dept;
    }

    /**
     * recipe_no is not checked for uniqueness or format; several objects may carry the same value.
     */
    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public void setRecipe_type(String recipe_type) {
        this.recipe_type = recipe_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSkin_test(String skin_test) {
        this.skin_test = skin_test;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setTreat_type(String treat_type) {
        this.treat_type = treat_type;
    }

    /**
     * The value is stored as given, e.g. "12.50"; changing it leaves drug_sum untouched.
     */
    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public void setUrgent_flag(String urgent_flag) {
        this.urgent_flag = urgent_flag;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }

    /**
     * Lists fields in declaration order from org_code through limit_flag, each value in single
     * quotes, e.g. Prescription{org_code='', recipe_no='', ...} for a new object; quotes within
     * values are not escaped.
     */
    @Override
    public String toString() {
        return "Prescription{" +
                "org_code='" + org_code + '\'' +
                ", recipe_no='" + recipe_no + '\'' +
                ", clinic_code='" + clinic_code + '\'' +
                ", groupid='" + groupid + '\'' +
                ", recipe_type='" + recipe_type + '\'' +
                ", paykind='" + paykind + '\'' +
                ", drug_quality='" + drug_quality + '\'' +
                ", dept_code='" + dept_code + '\'' +
                ", dept_name='" + dept_name + '\'' +
                ", name='" + name + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", address='" + address + '\'' +
                ", idno='" + idno + '\'' +
                ", agent_name='" + agent_name + '\'' +
                ", agent_idno='" + agent_idno + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", anaphylaxis='" + anaphylaxis + '\'' +
                ", item_code='" + item_code + '\'' +
                ", item_name='" + item_name + '\'' +
                ", unit_price='" + unit_price + '\'' +
                ", qty='" + qty + '\'' +
                ", qty_unit='" + qty_unit + '\'' +
                ", days='" + days + '\'' +
                ", recipe_avge='" + recipe_avge + '\'' +
                ", recipe_avge_code='" + recipe_avge_code + '\'' +
                ", times='" + times + '\'' +
                ", use_name='" + use_name + '\'' +
                ", urgent_flag='" + urgent_flag + '\'' +
                ", dose_once='" + dose_once + '\'' +
                ", dose_unit='" + dose_unit + '\'' +
                ", pack_qty='" + pack_qty + '\'' +
                ", price_unit='" + price_unit + '\'' +
                ", drug_sum='" + drug_sum + '\'' +
                ", doctor_code='" + doctor_code + '\'' +
                ", doctor_name='" + doctor_name + '\'' +
                ", operate_date='" + operate_date + '\'' +
                ", begin_date='" + begin_date + '\'' +
                ", fexec_dept='" + fexec_dept + '\'' +
                ", fexam_part='" + fexam_part + '\'' +
                ", treat_type='" + treat_type + '\'' +
                ", recipe_dept='" + recipe_dept + '\'' +
                ", remark='" + remark + '\'' +
                ", fsub_dept='" + fsub_dept + '\'' +
                ", skin_test='" + skin_test + '\'' +
                ", limit_flag='" + limit_flag + '\'' +
                '}';
    }
}
