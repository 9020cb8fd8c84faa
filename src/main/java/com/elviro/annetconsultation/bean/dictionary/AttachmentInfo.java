/*
 * Holds one attachment record as a mutable set of text values. Each private field is reached only
 * through its paired getter and setter, which store and return the value unchanged, with no checks
 * or conversions. No static state is shared between instances, and no call order is required; a
 * field reads null until its setter runs. The class implements Serializable without declaring
 * serialVersionUID, so the runtime derives that id from the class shape. Adding, removing or
 * retyping a field therefore changes the id and stops older serialized copies from loading.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 存放附件信息的实体类
 **/
public class AttachmentInfo implements Serializable {

    /**
     * All fields are kept as String, including ones that look numeric or time-like such as count
     * and operatingTime, so callers must parse them and allow for null before any arithmetic or
     * comparison.
     */
    private String chargeRule;
    private String chargeTypeFlag;
    private String count;
    private String departmentCode;
    private String doseUnit;
    private String expansion1;
    private String expansion2;
    private String expansion3;
    private String groupRange;
    /**
     * The is-prefixed fields are strings, not booleans, so their getters are named getIsX rather
     * than isX, and a JavaBean tool sees properties such as isCalculateLimit.
     */
    private String isCalculateLimit;
    private String isPopupChoose;
    private String isRepeatCharge;
    private String itemCode;
    private String limitType;
    /**
     * onceDoseBegin and onceDoseEnd are separate, unvalidated strings, and nothing here keeps
     * begin at or below end. Compared as text, "10" sorts before "9", so parse them to numbers
     * before comparing.
     */
    private String onceDoseBegin;
    private String onceDoseEnd;
    private String operatingTime;
    private String operatorCode;
    private String restrictedCategory;
    private String scopeOfUse;
    private String usageTupe;

    public String getChargeRule() {
        return chargeRule;
    }

    public String getChargeTypeFlag() {
        return chargeTypeFlag;
    }

    public String getCount() {
        return count;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getDoseUnit() {
        return doseUnit;
    }

    public String getExpansion1() {
        return expansion1;
    }

    public String getExpansion2() {
        return expansion2;
    }

    public String getExpansion3() {
        return expansion3;
    }

    public String getGroupRange() {
        return groupRange;
    }

    public String getIsCalculateLimit() {
        return isCalculateLimit;
    }

    public String getIsPopupChoose() {
        return isPopupChoose;
    }

    public String getIsRepeatCharge() {
        return isRepeatCharge;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getLimitType() {
        return limitType;
    }

    public String getOnceDoseBegin() {
        return onceDoseBegin;
    }

    public String getOnceDoseEnd() {
        return onceDoseEnd;
    }

    public String getOperatingTime() {
        return operatingTime;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getRestrictedCategory() {
        return restrictedCategory;
    }

    public String getScopeOfUse() {
        return scopeOfUse;
    }

    public String getUsageTupe() {
        return usageTupe;
    }

    /**
     * Setters assign the argument directly, so passing null clears a field and no format or range
     * check is made.
     */
    public void setChargeRule(String chargeRule) {
        this.chargeRule = chargeRule;
    }

    public void setChargeTypeFlag(String chargeTypeFlag) {
        this.chargeTypeFlag = chargeTypeFlag;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public void setExpansion1(String expansion1) {
        this.expansion1 = expansion1;
    }

    public void setExpansion2(String expansion2) {
        this.expansion2 = expansion2;
    }

    public void setExpansion3(String expansion3) {
        this.expansion3 = expansion3;
    }

    public void setGroupRange(String groupRange) {
        this.groupRange = groupRange;
    }

    public void setIsCalculateLimit(String isCalculateLimit) {
        this.isCalculateLimit = isCalculateLimit;
    }

    public void setIsPopupChoose(String isPopupChoose) {
        this.isPopupChoose = isPopupChoose;
    }

    public void setIsRepeatCharge(String isRepeatCharge) {
        this.isRepeatCharge = isRepeatCharge;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public void setOnceDoseBegin(String onceDoseBegin) {
        this.onceDoseBegin = onceDoseBegin;
    }

    public void setOnceDoseEnd(String onceDoseEnd) {
        this.onceDoseEnd = onceDoseEnd;
    }

    public void setOperatingTime(String operatingTime) {
        this.operatingTime = operatingTime;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setRestrictedCategory(String restrictedCategory) {
        this.restrictedCategory = restrictedCategory;
    }

    public void setScopeOfUse(String scopeOfUse) {
        this.scopeOfUse = scopeOfUse;
    }

    /**
     * The property name follows the field spelling usageTupe, and any code that maps this bean by
     * property or field name depends on that exact spelling.
     */
    public void setUsageTupe(String usageTupe) {
        this.usageTupe = usageTupe;
    }
}
