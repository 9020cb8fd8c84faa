/*
 * Holds one order or application record as a mutable, serializable bean. It has a no-argument
 * constructor and a getter and setter pair for every field, and no accessor checks or converts its
 * value. Patient identity, ordering and executing staff and departments, the item and device,
 * schedule times and cost all sit side by side in one flat object. cancle_flag and is_valite both
 * start as "1", and every other field starts null until a setter runs. That includes the boxed
 * numbers item_cost and sequence_no, so callers must null-check them before unboxing.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and bytes serialized by an older shape then fail to deserialize.
 */
public class FinOprOrderRecord implements Serializable{
    /**
     * Kept as text, not a number, so any arithmetic or range check on age has to parse it first
     * and handle null or non-numeric values.
     */
    private String age; //年龄
    private String bed_no; //床位
    private String order_no; //申请编号
    private String item_code;//检查项目
    private String item_name;//检查项目
    private String oper_code; //申请医生编号
    private String arrange_id; //执行单id
    /**
     * Stored as a String here, while MedteCharrange keeps its timeno as a Long. Copying a slot's
     * timeno into this record therefore needs an explicit conversion in each direction.
     */
    private String timeno; //申请单时间段：取值用户界面传递的参数。
    private String timenoxh;
    private String clinic_code; //门诊号（发生号）
    /**
     * Both dates are java.util.Date, which is mutable. The getters hand back the stored instance
     * itself, so a caller that changes the returned Date also changes this record.
     */
    private Date arrange_date;
    private Date apply_date;
    private String id;
    /**
     * Starts as "1", so a freshly constructed record is already in the state the comment lists for
     * 1. It stays there until a caller explicitly sets "2". Nothing links this flag to cancel_date
     * or cancle_appoint.
     */
    private String cancle_flag="1"; //取消标志1.取消2.正常
    private String cancle_appoint;
    private String order_type; //临嘱长嘱
    private String type_code; //诊疗项目类型编码
    private String type_name; //诊疗项目类型名称
    private String diagnosis; //临床诊断
    private String doct_code; //开单医生
    private String doct_name; //开单医生姓名
    private String dept_code; //申请科室
    private String dept_name; //申请科室名称
    /**
     * Boxed Double that defaults to null. An expression such as getItem_cost() + 0.0 throws
     * NullPointerException on a record whose cost was never set.
     */
    private Double item_cost; //检查/处方费用
    private Date oper_date; //开单时间
    /**
     * Independent of cancle_flag: setting either one leaves the other unchanged, so keeping them
     * consistent is up to the caller.
     */
    private Date cancel_date; //取消时间
    private String telephone;
    private String card_no;//卡号
    private String name;//姓名
    private String sex;//性别
    /**
     * No check ties begin_time to end_time. A record can hold an end before its begin, or only one
     * of the two.
     */
    private Date begin_time;//开始时间
    private Date end_time;////结束时间
    private String checkpurpose;//开单项目目的
    private String item_purpose;//记录单项目
    private String medical_history;
    private String checkresult;

    private String historyallergy;
    private String historyallergysel;
    private String historycough;
    private String arrival_pattern;
    private String mt_code;//检查设备编码
    private String mt_name;//检查设备名称
    /**
     * Boxed Long that stays null until setSequence_no is called. Unboxing it to long before that
     * throws NullPointerException.
     */
    private Long sequence_no;

    /**
     * The executing doctor and department fields mirror doct_code/doct_name and
     * dept_code/dept_name on the ordering side. Each code and name is set separately, so nothing
     * keeps a code matched to its name.
     */
    private String exec_doctcode;
    private String exec_doctname;
    private String exec_deptcode;
    private String exec_deptname;
    private String applicationid;
    /**
     * Defaults to "1", so a new record counts as valid under the comment's meaning until a caller
     * sets "0".
     */
    private String is_valite="1";//是否有效1有效0无效

    /**
     * Leaves both defaulted flags at "1" and every other field null. Callers must populate
     * required fields through the setters before using the record.
     */
    public FinOprOrderRecord() {
    }

    public String getAge() {
        return age;
    }

    public String getApplicationid() {
        return applicationid;
    }

    public Date getApply_date() {
        return apply_date;
    }

    public Date getArrange_date() {
        return arrange_date;
    }

    public String getArrange_id() {
        return arrange_id;
    }

    public String getArrival_pattern() {
        return arrival_pattern;
    }

    public String getBed_no() {
        return bed_no;
    }

    public Date getBegin_time() {
        return begin_time;
    }

    public Date getCancel_date() {
        return cancel_date;
    }

    public String getCancle_appoint() {
        return cancle_appoint;
    }

    /**
     * Returns "1" for any record that never had setCancle_flag called, because of the field
     * initializer.
     */
    public String getCancle_flag() {
        return cancle_flag;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCheckpurpose() {
        return checkpurpose;
    }

    public String getCheckresult() {
        return checkresult;
    }

    public String getClinic_code() {
        return clinic_code;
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

    public String getDoct_code() {
        return doct_code;
    }

    public String getDoct_name() {
        return doct_name;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public String getExec_deptcode() {
        return exec_deptcode;
    }

    public String getExec_deptname() {
        return exec_deptname;
    }

    public String getExec_doctcode() {
        return exec_doctcode;
    }

    public String getExec_doctname() {
        return exec_doctname;
    }

    public String getHistoryallergy() {
        return historyallergy;
    }

    public String getHistoryallergysel() {
        return historyallergysel;
    }

    public String getHistorycough() {
        return historycough;
    }

    public String getId() {
        return id;
    }

    public String getIs_valite() {
        return is_valite;
    }

    public String getItem_code() {
        return item_code;
    }

    /**
     * May return null, because item_cost has no default. Compare or unbox only after a null check.
     */
    public Double getItem_cost() {
        return item_cost;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_purpose() {
        return item_purpose;
    }

    public String getMedical_history() {
        return medical_history;
    }

    public String getMt_code() {
        return mt_code;
    }

    public String getMt_name() {
        return mt_name;
    }

    public String getName() {
        return name;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_type() {
        return order_type;
    }

    public Long getSequence_no() {
        return sequence_no;
    }

    public String getSex() {
        return sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTimeno() {
        return timeno;
    }

    public String getTimenoxh() {
        return timenoxh;
    }

    public String getType_code() {
        return type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setApplicationid(String applicationid) {
        this.applicationid = applicationid;
    }

    public void setApply_date(Date apply_date) {
        this.apply_date = apply_date;
    }

    public void setArrange_date(Date arrange_date) {
        this.arrange_date = arrange_date;
    }

    public void setArrange_id(String arrange_id) {
        this.arrange_id = arrange_id;
    }

    public void setArrival_pattern(String arrival_pattern) {
        this.arrival_pattern = arrival_pattern;
    }

    public void setBed_no(String bed_no) {
        this.bed_no = bed_no;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public void setCancel_date(Date cancel_date) {
        this.cancel_date = cancel_date;
    }

    public void setCancle_appoint(String cancle_appoint) {
        this.cancle_appoint = cancle_appoint;
    }

    /**
     * Accepts any string, including null or values other than "1" and "2". No validation happens
     * here, so callers that read the flag must cope with whatever was stored.
     */
    public void setCancle_flag(String cancle_flag) {
        this.cancle_flag = cancle_flag;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCheckpurpose(String checkpurpose) {
        this.checkpurpose = checkpurpose;
    }

    public void setCheckresult(String checkresult) {
        this.checkresult = checkresult;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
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

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public void setExec_deptcode(String exec_deptcode) {
        this.exec_deptcode = exec_deptcode;
    }

    public void setExec_deptname(String exec_deptname) {
        this.exec_deptname = exec_deptname;
    }

    public void setExec_doctcode(String exec_doctcode) {
        this.exec_doctcode = exec_doctcode;
    }

    public void setExec_doctname(String exec_doctname) {
        this.exec_doctname = exec_doctname;
    }

    public void setHistoryallergy(String historyallergy) {
        this.historyallergy = historyallergy;
    }

    public void setHistoryallergysel(String historyallergysel) {
        this.historyallergysel = historyallergysel;
    }

    public void setHistorycough(String historycough) {
        this.historycough = historycough;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Like setCancle_flag, this stores the value as given. Passing null removes the "1" default,
     * and getIs_valite then returns null.
     */
    public void setIs_valite(String is_valite) {
        this.is_valite = is_valite;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    /**
     * Stores the Double reference as passed. A null argument puts the field back into its unset
     * state.
     */
    public void setItem_cost(Double item_cost) {
        this.item_cost = item_cost;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_purpose(String item_purpose) {
        this.item_purpose = item_purpose;
    }

    public void setMedical_history(String medical_history) {
        this.medical_history = medical_history;
    }

    public void setMt_code(String mt_code) {
        this.mt_code = mt_code;
    }

    public void setMt_name(String mt_name) {
        this.mt_name = mt_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    /**
     * Null is accepted and simply clears the sequence number.
     */
    public void setSequence_no(Long sequence_no) {
        this.sequence_no = sequence_no;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTimeno(String timeno) {
        this.timeno = timeno;
    }

    public void setTimenoxh(String timenoxh) {
        this.timenoxh = timenoxh;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
