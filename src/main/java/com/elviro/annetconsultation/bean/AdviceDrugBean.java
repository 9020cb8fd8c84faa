/*
 * Describes one drug entry with eleven String fields, all tagged @Expose and defaulting to empty
 * strings, so no getter returns null unless a setter stores null. Quantities, dose and price are
 * kept as text, so any arithmetic or comparison needs the caller to parse them first.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gets the compiler-supplied no-arg constructor, which Gson calls, so the empty-string defaults
 * survive for keys missing from the JSON.
 */
public class AdviceDrugBean implements Serializable {
    /**
     * Kept as text beside doseUnit, so a dose of 0.5 mg stays as the two strings "0.5" and "mg".
     */
    @Expose
    private String baseDose = "";//基本剂量
    @Expose
    private String doseUnit = "";//剂量单位
    @Expose
    private String drugCode = "";//药品编码
    @Expose
    private String drugName = "";//药品名称
    @Expose
    private String drugType = "";//药品分类
    @Expose
    private String itemGrade = "";//项目等级
    @Expose
    private String packQty = "";//包装数量
    @Expose
    private String packUnit = "";//包装单位
    @Expose
    private String specs = "";//规格
    @Expose
    private String usage = "";//用法
    /**
     * Price is a String, so sorting by it compares characters: "10" orders before "9".
     */
    @Expose
    private String price = "";//价格

    public String getBaseDose() {
        return baseDose;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugType() {
        return drugType;
    }

    public String getItemGrade() {
        return itemGrade;
    }

    public String getPackQty() {
        return packQty;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecs() {
        return specs;
    }

    /**
     * Free-text usage only; unlike AdviceBean there is no separate usage code field.
     */
    public String getUsage() {
        return usage;
    }

    public void setBaseDose(String baseDose) {
        this.baseDose = baseDose;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setItemGrade(String itemGrade) {
        this.itemGrade = itemGrade;
    }

    public void setPackQty(String packQty) {
        this.packQty = packQty;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, making empty fields visible as ''.
        return "AdviceDrugBean{" +
                "baseDose='" + baseDose + '\'' +
                ", doseUnit='" + doseUnit + '\'' +
                ", drugCode='" + drugCode + '\'' +
                ", drugName='" + drugName + '\'' +
                ", drugType='" + drugType + '\'' +
                ", itemGrade='" + itemGrade + '\'' +
                ", packQty='" + packQty + '\'' +
                ", packUnit='" + packUnit + '\'' +
                ", specs='" + specs + '\'' +
                ", usage='" + usage + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
