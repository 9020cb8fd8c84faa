/*
 * Serializable holder for one drug store entry made of a department code, a department name and
 * storeNum, all strings that default to "". DrugStores keeps a list of these, and toString prints
 * the three fields in single quotes.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class DrugStoreBean implements Serializable{
    private String drugDeptCode = "";
    private String drugDeptName = "";
    /**
     * storeNum is text, not a number, and stays "" until set.
     */
    private String storeNum = "";

    public DrugStoreBean() {
    }

    public String getDrugDeptCode() {
        return drugDeptCode;
    }

    public String getDrugDeptName() {
        return drugDeptName;
    }

    public String getStoreNum() {
        return storeNum;
    }

    public void setDrugDeptCode(String drugDeptCode) {
        this.drugDeptCode = drugDeptCode;
    }

    public void setDrugDeptName(String drugDeptName) {
        this.drugDeptName = drugDeptName;
    }

    public void setStoreNum(String storeNum) {
        this.storeNum = storeNum;
    }

    @Override
    public String toString() {
        return "DrugStoreBean{" +
                "drugDeptCode='" + drugDeptCode + '\'' +
                ", drugDeptName='" + drugDeptName + '\'' +
                ", storeNum='" + storeNum + '\'' +
                '}';
    }
}
