/*
 * Builds a temporary stock-out request for a drug from one prescription line. initData copies
 * drug, quantity, days, doctor, date and patient code out of a RecipeDetail and sets the category
 * to "01". Every field carries Gson's @Expose, so a Gson configured to keep only exposed fields
 * still writes and reads all of them. apply_state and valid_state start with defaults, and
 * initData never fills apply_number, so those need their setters if other values are wanted.
 */
package com.elviro.annetconsultation.bean.commit;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description：临时出库单
 */

public class PreOutStore implements Serializable {

    @Expose
    private Date apply_date;
    @Expose
    private Long apply_num;
    @Expose
    private String apply_opercode;
    /**
     * Field initializers run in the implicit no-argument constructor, which Gson uses when it can.
     * A new or deserialized instance therefore starts at "0" and keeps that value when the JSON
     * lacks this key.
     */
    @Expose
    private String apply_state = "0";//申请单状态，0-正常
    @Expose
    private String class3_meaning_code;//类别代码，'01'：西药，'02'：中成药
    @Expose
    private Long days;
    @Expose
    private String drug_code;
    @Expose
    private String drug_dept_code;
    @Expose
    private String patient_id;
    @Expose
    private String specs;
    @Expose
    private String trade_name;
    @Expose
    private String valid_state = "1";//'1': 有效， '0': 无效
    @Expose
    private Long apply_number;


    public Date getApply_date() {
        return apply_date;
    }

    public Long getApply_num() {
        return apply_num;
    }

    public Long getApply_number() {
        return apply_number;
    }

    public String getApply_opercode() {
        return apply_opercode;
    }

    public String getApply_state() {
        return apply_state;
    }

    public String getClass3_meaning_code() {
        return class3_meaning_code;
    }

    public Long getDays() {
        return days;
    }

    public String getDrug_code() {
        return drug_code;
    }

    public String getDrug_dept_code() {
        return drug_dept_code;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getSpecs() {
        return specs;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public String getValid_state() {
        return valid_state;
    }

    /**
     * Requires a non-null detail. A null detail throws NullPointerException at once. A null
     * quantity throws partway through, leaving the department, category, code, name and specs
     * already assigned.
     */
    public void initData(RecipeDetail detail) {

        drug_dept_code = detail.getExec_dpcd(); //(取药科室)
        // Set to "01" for every detail, regardless of its content.
        class3_meaning_code = "01";  //（西药）
        drug_code = detail.getItem_code();
        trade_name = detail.getItem_name();
        specs = detail.getSpecs();
        // longValue() on a fractional quantity drops the fraction, so part-units are lost; for
        // example, 2.7 becomes 2.
        apply_num = detail.getQty().longValue();
        days = detail.getDays();
        apply_opercode = detail.getDoct_code();
        apply_date = detail.getOper_date();
        patient_id = detail.getClinic_code();
    }

    public void setApply_date(Date apply_date) {
        this.apply_date = apply_date;
    }

    public void setApply_num(Long apply_num) {
        this.apply_num = apply_num;
    }

    public void setApply_number(Long apply_number) {
        this.apply_number = apply_number;
    }

    public void setApply_opercode(String apply_opercode) {
        this.apply_opercode = apply_opercode;
    }

    public void setApply_state(String apply_state) {
        this.apply_state = apply_state;
    }

    public void setClass3_meaning_code(String class3_meaning_code) {
        this.class3_meaning_code = class3_meaning_code;
    }

    public void setDays(Long days) {
        this.days = days;
    }

    public void setDrug_code(String drug_code) {
        this.drug_code = drug_code;
    }

    public void setDrug_dept_code(String drug_dept_code) {
        this.drug_dept_code = drug_dept_code;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }

    public void setValid_state(String valid_state) {
        this.valid_state = valid_state;
    }


}
