/*
 * Holds one selected operation or anesthesia line of a surgery application: item code and name,
 * pricing inputs (unit_price, qty, fee_rate), site, flags and the application number it belongs
 * to. It is a mutable bean with no logic and no computed totals, so callers combine the numbers
 * themselves. Implementing Serializable lets instances be written with Java serialization, which
 * works because every field type (String, Double, Date) is itself serializable.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

/**
 * Description:所选手术详情
 */
public class MetOpsOperationItem implements Serializable {
    private String clinic_code;
    private String degree;
    private String dept_code;
    /**
     * fee_rate, qty and unit_price are boxed Doubles that stay null until set. Multiplying them
     * after unboxing a null throws NullPointerException, and binary doubles hold amounts such as
     * 0.1 only approximately.
     */
    private Double fee_rate;
    private String icni_type;
    private String item_code;//手术/麻醉编码
    private String item_name;//手术/麻醉项目
    /**
     * main_flag and the yn* flags are Strings with no allowed values enforced here.
     */
    private String main_flag;
    private String ope_pos;
    private String oper_code;
    /**
     * oper_date is kept by reference by its setter and getter, so mutating the Date outside also
     * changes this item.
     */
    private Date oper_date;
    /**
     * operationno has the same name and type as in MetOpsApply and MetOpsArrange; nothing in these
     * classes checks that the values agree.
     */
    private String operationno;
    private Double qty;
    private String remark;
    private String screenup;
    private String stock_unit;
    private Double unit_price;
    private String ynchange;
    private String yngerm;
    private String ynheavy;
    private String ynspecial;
    private String ynurgent;
    private String ynvalid;

    public String getClinic_code() {
        return clinic_code;
    }

    public String getDegree() {
        return degree;
    }

    public String getDept_code() {
        return dept_code;
    }

    public Double getFee_rate() {
        return fee_rate;
    }

    public String getIcni_type() {
        return icni_type;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getMain_flag() {
        return main_flag;
    }

    public String getOpe_pos() {
        return ope_pos;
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

    public Double getQty() {
        return qty;
    }

    public String getRemark() {
        return remark;
    }

    public String getScreenup() {
        return screenup;
    }

    public String getStock_unit() {
        return stock_unit;
    }

    public Double getUnit_price() {
        return unit_price;
    }

    public String getYnchange() {
        return ynchange;
    }

    public String getYngerm() {
        return yngerm;
    }

    public String getYnheavy() {
        return ynheavy;
    }

    public String getYnspecial() {
        return ynspecial;
    }

    public String getYnurgent() {
        return ynurgent;
    }

    public String getYnvalid() {
        return ynvalid;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setFee_rate(Double fee_rate) {
        this.fee_rate = fee_rate;
    }

    public void setIcni_type(String icni_type) {
        this.icni_type = icni_type;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setMain_flag(String main_flag) {
        this.main_flag = main_flag;
    }

    public void setOpe_pos(String ope_pos) {
        this.ope_pos = ope_pos;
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

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScreenup(String screenup) {
        this.screenup = screenup;
    }

    public void setStock_unit(String stock_unit) {
        this.stock_unit = stock_unit;
    }

    public void setUnit_price(Double unit_price) {
        this.unit_price = unit_price;
    }

    public void setYnchange(String ynchange) {
        this.ynchange = ynchange;
    }

    public void setYngerm(String yngerm) {
        this.yngerm = yngerm;
    }

    public void setYnheavy(String ynheavy) {
        this.ynheavy = ynheavy;
    }

    public void setYnspecial(String ynspecial) {
        this.ynspecial = ynspecial;
    }

    public void setYnurgent(String ynurgent) {
        this.ynurgent = ynurgent;
    }

    public void setYnvalid(String ynvalid) {
        this.ynvalid = ynvalid;
    }
}
