/*
 * Records one diagnosis entry. It holds the patient's card and visit numbers, the department and
 * doctor, kind and status flags, a main-diagnosis marker, the diagnosis name and ICD code, who
 * confirmed it and when, and a remark. The class has a no-argument constructor and a plain getter
 * and setter per field, with no validation or defaults, so every field is null until set.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so any change to the field set alters the computed one and
 * breaks reading previously serialized entries.
 */
public class MetComDiagnose implements Serializable {
    /**
     * Boxed Long that starts null, while the visit number inpatient_no is a String. The two
     * identifiers need different handling when compared or copied.
     */
    private Long  happen_no;
    private String card_no;   //就诊卡号
    private String inpatient_no;    //活动号（门诊号）
    private String dept_code;
    private String doct_code;       //开单医生
    private String diag_doc_name;
    private String diag_kind;           //诊断类型：1门诊诊断，2出院(未定)诊断
    /**
     * The flag fields are free strings. Neither the field nor its setter restricts them to the
     * values listed in the comments.
     */
    private String diag_flag;          //1.在院未确认2出院确认3确诊
    private String main_flag;          //主诊断标志 Y主诊断 N其它诊断
    /**
     * diag_date and oper_date are set separately. No check orders them or requires both.
     */
    private Date   diag_date;           //确认时间
    private String diag_name;               //诊断名称
    private String icd_code;                //ICD码
    private String oper_code;               //确诊人
    private Date   oper_date;               //确诊时间
    private String mark;                    //备注
    private String operationno;             //手术台次 国际导出码

	/**
	 * Leaves every field null. Callers must set at least the identifiers they later query on.
	 */
	public MetComDiagnose() {
	}

    public String getCard_no() {
        return card_no;
    }

    public String getDept_code() {
        return dept_code;
    }

    public Date getDiag_date() {
        return diag_date;
    }

    public String getDiag_doc_name() {
        return diag_doc_name;
    }

    public String getDiag_flag() {
        return diag_flag;
    }

    public String getDiag_kind() {
        return diag_kind;
    }

    public String getDiag_name() {
        return diag_name;
    }

    public String getDoct_code() {
        return doct_code;
    }

    public Long getHappen_no() {
        return happen_no;
    }

    public String getIcd_code() {
        return icd_code;
    }

    public String getInpatient_no() {
        return inpatient_no;
    }

    public String getMain_flag() {
        return main_flag;
    }

    public String getMark() {
        return mark;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getOperationno() {
        return operationno;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDiag_date(Date diag_date) {
        this.diag_date = diag_date;
    }

    public void setDiag_doc_name(String diag_doc_name) {
        this.diag_doc_name = diag_doc_name;
    }

    public void setDiag_flag(String diag_flag) {
        this.diag_flag = diag_flag;
    }

    public void setDiag_kind(String diag_kind) {
        this.diag_kind = diag_kind;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setHappen_no(Long happen_no) {
        this.happen_no = happen_no;
    }

    /**
     * Stores the code exactly as passed, with no format or case normalisation.
     */
    public void setIcd_code(String icd_code) {
        this.icd_code = icd_code;
    }

    public void setInpatient_no(String inpatient_no) {
        this.inpatient_no = inpatient_no;
    }

    /**
     * Any string is accepted, including lowercase or empty values, which would not match the
     * uppercase markers noted on the field.
     */
    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOperationno(String operationno) {
        this.operationno = operationno;
    }
}
