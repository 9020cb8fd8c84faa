/*
 * Holds one diagnosis record that Gson turns into JSON and back. The @Expose marks take effect
 * only when the Gson instance is built with excludeFieldsWithoutExposeAnnotation. In that case the
 * record fields travel in both directions, while diagKindName and levelCodeName, marked with
 * serialize and deserialize false, stay out of JSON and can be set only through their setters.
 * Getters and setters pass values through unchanged. oper_type and valid_flag start as "1" rather
 * than null.
 */
package com.elviro.annetconsultation.bean.dictionary;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * 诊断信息的实体类
 **/
public class Diagnosis implements Serializable {

    /**
     * By default Gson uses each field name as its JSON key, so renaming any field here, such as
     * cl_pa, changes the JSON this class reads and writes.
     */
    @Expose
    private String cl_pa;
    /**
     * How Date fields are written and parsed depends on the date format configured on the Gson
     * instance, not on anything in this class.
     */
    @Expose
    private Date diag_date;
    @Expose
    private String diag_kind;
    /** 诊断名称 */
    @Expose
    private String diag_name;
    @Expose
    private String diag_outstate;
    @Expose
    private String diagnosis_flag;
    @Expose
    private String doct_code;
    @Expose
    private String doct_name;
    @Expose
    private String dubdiag_flag;
    /** 诊断序号 */
    @Expose
    private Long happen_no;
    /** 疾病ICD编码 */
    @Expose
    private String icd_code;
    /** 入院日期 */
    @Expose
    private Date in_date;
    /** 住院号 */
    @Expose
    private String inpatient_no;
    /** 是否30种疾病 */
    @Expose
    private String is30disease;
    @Expose
    private String level_code;
    /**
     * main_flag, operation_flag, diagnosis_flag and the other flags are plain strings, with no
     * check on which values are allowed.
     */
    @Expose
    private String main_flag;
    @Expose
    private String oper_code;
    @Expose
    private Date oper_date;
    /**
     * Initialised to "1", so a new object keeps "1" until changed, and so does one that Gson
     * builds from JSON lacking this key through the implicit no-argument constructor;
     * setOper_type(null) replaces it with null.
     */
    @Expose
    private String oper_type = "1";
    @Expose
    private String operation_flag;
    /** 出院日期 */
    @Expose
    private Date out_date;
    @Expose
    private String perior_code;
    @Expose
    private String persson_type;
    @Expose
    private String remark;
    @Expose
    private String second_icd;
    @Expose
    private String syndrome_id;
    /**
     * Starts as "1" for the same reason as oper_type; it is a String flag, so callers compare its
     * text rather than a boolean.
     */
    @Expose
    private String valid_flag = "1";

    /**
     * When Expose filtering is on, Gson excludes this field in both directions, so it is not read
     * from or written to JSON and holds only what setDiagKindName stores.
     */
    @Expose(serialize = false, deserialize = false)
    private String diagKindName;

    /** 诊断级别的名称 */
    @Expose(serialize = false, deserialize = false)
    private String levelCodeName;

    public String getCl_pa() {
        return this.cl_pa;
    }

    public String getDiagKindName() {
        return diagKindName;
    }

    public Date getDiag_date() {
        return this.diag_date;
    }

    public String getDiag_kind() {
        return this.diag_kind;
    }

    public String getDiag_name() {
        return this.diag_name;
    }

    public String getDiag_outstate() {
        return this.diag_outstate;
    }

    public String getDiagnosis_flag() {
        return this.diagnosis_flag;
    }

    public String getDoct_code() {
        return this.doct_code;
    }

    public String getDoct_name() {
        return this.doct_name;
    }

    public String getDubdiag_flag() {
        return this.dubdiag_flag;
    }

    /**
     * Returns a boxed Long that is null until set, so unboxing it into a long throws
     * NullPointerException.
     */
    public Long getHappen_no() {
        return this.happen_no;
    }

    public String getIcd_code() {
        return this.icd_code;
    }

    public Date getIn_date() {
        return this.in_date;
    }

    public String getInpatient_no() {
        return this.inpatient_no;
    }

    public String getIs30disease() {
        return this.is30disease;
    }

    public String getLevelCodeName() {
        return levelCodeName;
    }

    public String getLevel_code() {
        return this.level_code;
    }

    public String getMain_flag() {
        return this.main_flag;
    }

    public String getOper_code() {
        return this.oper_code;
    }

    public Date getOper_date() {
        return this.oper_date;
    }

    public String getOper_type() {
        return oper_type;
    }

    public String getOperation_flag() {
        return this.operation_flag;
    }

    public Date getOut_date() {
        return this.out_date;
    }

    public String getPerior_code() {
        return this.perior_code;
    }

    public String getPersson_type() {
        return this.persson_type;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getSecond_icd() {
        return this.second_icd;
    }

    public String getSyndrome_id() {
        return this.syndrome_id;
    }

    public String getValid_flag() {
        return valid_flag;
    }

    public void setCl_pa(String cl_pa) {
        this.cl_pa = cl_pa;
    }

    public void setDiagKindName(String diagKindName) {
        this.diagKindName = diagKindName;
    }

    /**
     * Setters for Date fields keep the caller's Date object itself, so later changes to that
     * object through setTime alter this record too, and the getters hand out that same object.
     */
    public void setDiag_date(Date diag_date) {
        this.diag_date = diag_date;
    }

    public void setDiag_kind(String diag_kind) {
        this.diag_kind = diag_kind;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public void setDiag_outstate(String diag_outstate) {
        this.diag_outstate = diag_outstate;
    }

    public void setDiagnosis_flag(String diagnosis_flag) {
        this.diagnosis_flag = diagnosis_flag;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public void setDubdiag_flag(String dubdiag_flag) {
        this.dubdiag_flag = dubdiag_flag;
    }

    public void setHappen_no(Long happen_no) {
        this.happen_no = happen_no;
    }

    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    public void setIn_date(Date in_date) {
        this.in_date = in_date;
    }

    public void setInpatient_no(String inpatient_no) {
        this.inpatient_no = inpatient_no;
    }

    public void setIs30disease(String is30disease) {
        this.is30disease = is30disease;
    }

    public void setLevelCodeName(String levelCodeName) {
        this.levelCodeName = levelCodeName;
    }

    public void setLevel_code(String level_code) {
        this.level_code = level_code;
    }

    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOper_type(String oper_type) {
        this.oper_type = oper_type;
    }

    public void setOperation_flag(String operation_flag) {
        this.operation_flag = operation_flag;
    }

    public void setOut_date(Date out_date) {
        this.out_date = out_date;
    }

    public void setPerior_code(String perior_code) {
        this.perior_code = perior_code;
    }

    public void setPersson_type(String persson_type) {
        this.persson_type = persson_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSecond_icd(String second_icd) {
        this.second_icd = second_icd;
    }

    public void setSyndrome_id(String syndrome_id) {
        this.syndrome_id = syndrome_id;
    }

    public void setValid_flag(String valid_flag) {
        this.valid_flag = valid_flag;
    }
}
