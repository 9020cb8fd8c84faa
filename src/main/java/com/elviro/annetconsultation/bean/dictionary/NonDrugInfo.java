/*
 * Holds one non-drug item record as eighteen private String fields, each with a plain getter and
 * setter and no other logic. Nothing is validated, trimmed or converted, so whatever text a caller
 * or deserializer sets is returned unchanged. Every field stays null until its setter runs. The
 * class declares no constructor, so code that fills it by reflection relies on the implicit
 * no-argument one. Because it is Serializable, all of its String state is part of its serialized
 * form.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

public class NonDrugInfo implements Serializable {
    private String appointmentCode;
    private String appointmentName;
    /**
     * This field and the other flag-like fields (isSet, selfPayFlag) are Strings with no fixed set
     * of allowed values here. Test them with equals against the expected code, since == compares
     * references. A null value means the setter was never called.
     */
    private String confirmFlag;
    private String customCode;
    private String defaultSample;
    private String executeCode;
    private String feeCode;
    private String insuranceLevel;
    private String isSet;
    private String itemCategory;
    private String itemCode;
    private String itemName;
    private String pinYinCode;
    /**
     * The price is kept as text, not as a number, and nothing here parses or rounds it. Any
     * arithmetic must parse it first. Comparing two prices as strings orders them by characters,
     * so "9.5" sorts after "10.0".
     */
    private String price;
    private String scopeOfUse;
    private String selfPayFlag;
    private String unit;
    private String wuBiCode;

    public String getAppointmentCode() {
        return appointmentCode;
    }

    public String getAppointmentName() {
        return appointmentName;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public String getCustomCode() {
        return customCode;
    }

    public String getDefaultSample() {
        return defaultSample;
    }

    public String getExecuteCode() {
        return executeCode;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getInsuranceLevel() {
        return insuranceLevel;
    }

    public String getIsSet() {
        return isSet;
    }

    public String getItemCategory() {
        return itemCategory;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getPinYinCode() {
        return pinYinCode;
    }

    public String getPrice() {
        return price;
    }

    public String getScopeOfUse() {
        return scopeOfUse;
    }

    public String getSelfPayFlag() {
        return selfPayFlag;
    }

    public String getUnit() {
        return unit;
    }

    public String getWuBiCode() {
        return wuBiCode;
    }

    public void setAppointmentCode(String appointmentCode) {
        this.appointmentCode = appointmentCode;
    }

    public void setAppointmentName(String appointmentName) {
        this.appointmentName = appointmentName;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public void setDefaultSample(String defaultSample) {
        this.defaultSample = defaultSample;
    }

    public void setExecuteCode(String executeCode) {
        this.executeCode = executeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public void setInsuranceLevel(String insuranceLevel) {
        this.insuranceLevel = insuranceLevel;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }

    public void setItemCategory(String itemCategory) {
        this.itemCategory = itemCategory;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPinYinCode(String pinYinCode) {
        this.pinYinCode = pinYinCode;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScopeOfUse(String scopeOfUse) {
        this.scopeOfUse = scopeOfUse;
    }

    public void setSelfPayFlag(String selfPayFlag) {
        this.selfPayFlag = selfPayFlag;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }
}
