/*
 * Holds one line of a drug set, mixing typed values (Date start and end, Double days, dose and
 * quantity, Integer sort_id) with text codes and remarks. Getters and setters pass values through
 * with no conversion or checks, so every field is null until set. Unlike most of the sibling
 * dictionary beans, it does not implement Serializable, so writing an instance with
 * ObjectOutputStream throws NotSerializableException.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.util.Date;

/**
 * 药品套餐的实体类
 **/
public class GroupDetails {

    private String class_code;
    private String comb_no;
    /**
     * date_bgn and date_end are mutable Dates stored by reference, so changing a Date after
     * passing it to a setter changes this object too. Nothing checks that the start is not after
     * the end.
     */
    private Date date_bgn;
    private Date date_end;
    /**
     * days, once_dose and qty are boxed Doubles that start null, and unboxing an unset one into a
     * double throws NullPointerException. As binary doubles they are not exact: for example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private Double days;
    /**
     * display_doseonce and display_doseunit are text fields separate from the numeric once_dose
     * and the dose_unit field, and nothing here keeps them in step.
     */
    private String display_doseonce;
    private String display_doseunit;
    private String dose_unit;
    private String exe_deptcode;
    private String ext_code;
    private String ext_code1;
    private String frequency_code;
    /**
     * groupid, comb_no and seqid are plain strings, and no grouping or uniqueness rule between
     * rows is enforced here.
     */
    private String groupid;
    /**
     * intervaldays is a String while days is a Double, so intervaldays must be parsed before any
     * arithmetic with it.
     */
    private String intervaldays;
    private String item_code;
    private String item_name;
    private String item_note;
    private String main_drug;
    private String minunit_flag;
    private Double once_dose;
    private Double qty;
    private String qty_unit;
    private String remark;
    private String remark_comb;
    private String seqid;
    /**
     * sort_id is an Integer, so it orders numerically (9 before 10), unlike text sort keys; it is
     * null until set and cannot be unboxed then.
     */
    private Integer sort_id;
    private String type_code;
    private String usage;
    private String usage_code;

    public String getClass_code() {
        return class_code;
    }

    public String getComb_no() {
        return comb_no;
    }

    public Date getDate_bgn() {
        return date_bgn;
    }

    public Date getDate_end() {
        return date_end;
    }

    public Double getDays() {
        return days;
    }

    public String getDisplay_doseonce() {
        return display_doseonce;
    }

    public String getDisplay_doseunit() {
        return display_doseunit;
    }

    public String getDose_unit() {
        return dose_unit;
    }

    public String getExe_deptcode() {
        return exe_deptcode;
    }

    public String getExt_code() {
        return ext_code;
    }

    public String getExt_code1() {
        return ext_code1;
    }

    public String getFrequency_code() {
        return frequency_code;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getIntervaldays() {
        return intervaldays;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_note() {
        return item_note;
    }

    public String getMain_drug() {
        return main_drug;
    }

    public String getMinunit_flag() {
        return minunit_flag;
    }

    public Double getOnce_dose() {
        return once_dose;
    }

    public Double getQty() {
        return qty;
    }

    public String getQty_unit() {
        return qty_unit;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemark_comb() {
        return remark_comb;
    }

    public String getSeqid() {
        return seqid;
    }

    public Integer getSort_id() {
        return sort_id;
    }

    public String getType_code() {
        return type_code;
    }

    public String getUsage() {
        return usage;
    }

    public String getUsage_code() {
        return usage_code;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public void setComb_no(String comb_no) {
        this.comb_no = comb_no;
    }

    public void setDate_bgn(Date date_bgn) {
        this.date_bgn = date_bgn;
    }

    public void setDate_end(Date date_end) {
        this.date_end = date_end;
    }

    /**
     * setDays accepts any value, including null, zero or a negative number, without a check.
     */
    public void setDays(Double days) {
        this.days = days;
    }

    public void setDisplay_doseonce(String display_doseonce) {
        this.display_doseonce = display_doseonce;
    }

    public void setDisplay_doseunit(String display_doseunit) {
        this.display_doseunit = display_doseunit;
    }

    public void setDose_unit(String dose_unit) {
        this.dose_unit = dose_unit;
    }

    public void setExe_deptcode(String exe_deptcode) {
        this.exe_deptcode = exe_deptcode;
    }

    public void setExt_code(String ext_code) {
        this.ext_code = ext_code;
    }

    public void setExt_code1(String ext_code1) {
        this.ext_code1 = ext_code1;
    }

    public void setFrequency_code(String frequency_code) {
        this.frequency_code = frequency_code;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIntervaldays(String intervaldays) {
        this.intervaldays = intervaldays;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setItem_note(String item_note) {
        this.item_note = item_note;
    }

    public void setMain_drug(String main_drug) {
        this.main_drug = main_drug;
    }

    public void setMinunit_flag(String minunit_flag) {
        this.minunit_flag = minunit_flag;
    }

    public void setOnce_dose(Double once_dose) {
        this.once_dose = once_dose;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setQty_unit(String qty_unit) {
        this.qty_unit = qty_unit;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemark_comb(String remark_comb) {
        this.remark_comb = remark_comb;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public void setSort_id(Integer sort_id) {
        this.sort_id = sort_id;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void setUsage_code(String usage_code) {
        this.usage_code = usage_code;
    }
}
