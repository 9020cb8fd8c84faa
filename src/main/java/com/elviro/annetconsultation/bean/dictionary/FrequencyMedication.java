/*
 * Holds one frequency and usage dictionary row as ten text fields, each read and written through a
 * pass-through getter and setter with no checks. The class implements Serializable without a
 * declared serialVersionUID, so changing the field list changes the derived id.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 用法字典的实体类
 **/
public class FrequencyMedication implements Serializable {
    private String departmentCode;
    /**
     * englishAB keeps its capital AB in the JavaBean property name englishAB, which mapping code
     * must match.
     */
    private String englishAB;
    private String frequencyCode;
    private String frequencyName;
    /**
     * frequencyTime and operateTime are unparsed text, so any time arithmetic needs the caller to
     * parse them first.
     */
    private String frequencyTime;
    private String operateTime;
    private String operatorCode;
    /**
     * sortId is a String, so ordering by it with String comparison is lexicographic: "10" sorts
     * before "9". Parse it to a number first for numeric order.
     */
    private String sortId;
    private String usageCode;
    private String usageName;

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getEnglishAB() {
        return englishAB;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public String getFrequencyName() {
        return frequencyName;
    }

    public String getFrequencyTime() {
        return frequencyTime;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getSortId() {
        return sortId;
    }

    public String getUsageCode() {
        return usageCode;
    }

    public String getUsageName() {
        return usageName;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setEnglishAB(String englishAB) {
        this.englishAB = englishAB;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public void setFrequencyName(String frequencyName) {
        this.frequencyName = frequencyName;
    }

    public void setFrequencyTime(String frequencyTime) {
        this.frequencyTime = frequencyTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setUsageCode(String usageCode) {
        this.usageCode = usageCode;
    }

    public void setUsageName(String usageName) {
        this.usageName = usageName;
    }
}
