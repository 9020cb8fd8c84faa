/*
 * Holds one drug dictionary entry as text values covering identity and naming, packaging and
 * units, prices, quantities and a set of flags. Every field is a String with a getter and setter
 * that pass the value through untouched, so no parsing, rounding or validation happens here and
 * unset fields read null. The class implements Serializable without a declared serialVersionUID,
 * so the runtime derives one from the field list and any field change alters it.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 药品字典的实体类
 **/
public class DrugState implements Serializable {

    private String baseDose;
    private String classCode;
    private String doseModelCode;
    private String doseUnit;
    private String drugCode;
    private String drugDepartmentCode;
    private String drugDepartmentName;
    private String drugName;
    private String drugQuality;
    private String drugSpecs;
    private String drugType;
    private String feeCode;
    private String frequencyCode;
    private String itemLevel;
    /**
     * litmitflag keeps this spelling in its getter and setter, so the property name is litmitflag.
     */
    private String litmitflag;
    private String minUnit;
    /**
     * packQTY, realQty and the price fields are strings, so any arithmetic needs parsing first.
     * Double.parseDouble throws NumberFormatException on non-numeric text and NullPointerException
     * on null.
     */
    private String packQTY;
    private String packUnit;
    /**
     * realQty is text like the other quantities and is not compared with packQTY or any other
     * field here.
     */
    private String realQty;
    /**
     * retailPrice and retailPriceB are independent strings; nothing here relates one to the other
     * or checks that either is a number.
     */
    private String retailPrice;
    private String retailPriceB;
    /**
     * self_flag is the only snake_case field, so its JavaBean property is self_flag while the
     * others are camelCase; mapping code must use that exact name.
     */
    private String self_flag;
    /**
     * The four special flag fields are separate strings, with no link enforced between them.
     */
    private String specialFlag;
    private String specialFlagA;
    private String specialFlagB;
    private String specialFlagC;
    private String splitType;
    private String testFlag;
    private String usageCode;

    public String getBaseDose() {
        return baseDose;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getDoseModelCode() {
        return doseModelCode;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public String getDrugCode() {
        return drugCode;
    }

    public String getDrugDepartmentCode() {
        return drugDepartmentCode;
    }

    public String getDrugDepartmentName() {
        return drugDepartmentName;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugQuality() {
        return drugQuality;
    }

    public String getDrugSpecs() {
        return drugSpecs;
    }

    public String getDrugType() {
        return drugType;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public String getLitmitflag() {
        return litmitflag;
    }

    public String getMinUnit() {
        return minUnit;
    }

    /**
     * Under JavaBean naming, getPackQTY maps to the property packQTY, because only the first
     * letter is lowered.
     */
    public String getPackQTY() {
        return packQTY;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public String getRealQty() {
        return realQty;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getRetailPriceB() {
        return retailPriceB;
    }

    public String getSelf_flag() {
        return self_flag;
    }

    public String getSpecialFlag() {
        return specialFlag;
    }

    public String getSpecialFlagA() {
        return specialFlagA;
    }

    public String getSpecialFlagB() {
        return specialFlagB;
    }

    public String getSpecialFlagC() {
        return specialFlagC;
    }

    public String getSplitType() {
        return splitType;
    }

    public String getTestFlag() {
        return testFlag;
    }

    public String getUsageCode() {
        return usageCode;
    }

    /**
     * Setters assign directly, so passing null clears a value and no trimming or validation is
     * done.
     */
    public void setBaseDose(String baseDose) {
        this.baseDose = baseDose;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public void setDoseModelCode(String doseModelCode) {
        this.doseModelCode = doseModelCode;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public void setDrugDepartmentCode(String drugDepartmentCode) {
        this.drugDepartmentCode = drugDepartmentCode;
    }

    public void setDrugDepartmentName(String drugDepartmentName) {
        this.drugDepartmentName = drugDepartmentName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugQuality(String drugQuality) {
        this.drugQuality = drugQuality;
    }

    public void setDrugSpecs(String drugSpecs) {
        this.drugSpecs = drugSpecs;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public void setLitmitflag(String litmitflag) {
        this.litmitflag = litmitflag;
    }

    public void setMinUnit(String minUnit) {
        this.minUnit = minUnit;
    }

    public void setPackQTY(String packQTY) {
        this.packQTY = packQTY;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public void setRealQty(String realQty) {
        this.realQty = realQty;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setRetailPriceB(String retailPriceB) {
        this.retailPriceB = retailPriceB;
    }

    public void setSelf_flag(String self_flag) {
        this.self_flag = self_flag;
    }

    public void setSpecialFlag(String specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setSpecialFlagA(String specialFlagA) {
        this.specialFlagA = specialFlagA;
    }

    public void setSpecialFlagB(String specialFlagB) {
        this.specialFlagB = specialFlagB;
    }

    public void setSpecialFlagC(String specialFlagC) {
        this.specialFlagC = specialFlagC;
    }

    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    public void setTestFlag(String testFlag) {
        this.testFlag = testFlag;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }
}
