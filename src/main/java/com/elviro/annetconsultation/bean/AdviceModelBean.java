/*
 * Holds one full advice order record as nineteen String fields, all defaulting to empty strings
 * except orderStat, which starts at "1". There is no explicit constructor, so the implicit no-arg
 * one runs the initialisers and every value is then changed only through setters. Unlike
 * AdviceBean and AdviceDrugBean, no field carries @Expose.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Serializable with only String fields, so Java serialization covers every field without extra
 * work.
 */
public class AdviceModelBean implements Serializable {

    /**
     * Grouping by groupId or orderFlag is not enforced here; each bean stores the values
     * independently.
     */
    private String groupId = "";//分组ID
    private String orderId = "";//医嘱号
    private String orderFlag = "";//组合标记
    private String orderClass = "";//医嘱类别
    private String orderType = "";//医嘱分类
    /**
     * The only non-empty default; a bean that never calls setOrderStat reports status "1".
     */
    private String orderStat = "1";//医嘱状态
    private String drugName = "";//医嘱名称
    /**
     * Same names as the drugType and itemGrade fields of AdviceDrugBean, but no code here links or
     * converts the two beans.
     */
    private String drugType = "";
    private String itemGrade = "";
    /**
     * Dose amounts are text: an onceDosage of "2" and a totalDose of "14" are not checked against
     * each other or against the frequency.
     */
    private String onceDosage = "";//每次剂量
    private String orderFrequence = "";//用药频率
    private String totalDose = "";//总剂量
    private String usage = "";//用药方法
    /**
     * Times are plain strings with no format check; comparing two as text orders them correctly
     * only if both use the same fixed-width layout, so "09:30" sorts before "10:00" but "9:30"
     * sorts after it.
     */
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    private String drugDept = "";//取药科室
    private String executiveDept = "";//执行科室
    /**
     * Kept as text, so whatever marker the caller stores is returned unchanged.
     */
    private String skinTest = "";//皮试
    private String remarks = "";//备注

    public String getDrugDept() {
        return drugDept;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDrugType() {
        return drugType;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExecutiveDept() {
        return executiveDept;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getItemGrade() {
        return itemGrade;
    }

    public String getOnceDosage() {
        return onceDosage;
    }

    public String getOrderClass() {
        return orderClass;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getOrderFrequence() {
        return orderFrequence;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStat() {
        return orderStat;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSkinTest() {
        return skinTest;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTotalDose() {
        return totalDose;
    }

    public String getUsage() {
        return usage;
    }

    public void setDrugDept(String drugDept) {
        this.drugDept = drugDept;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExecutiveDept(String executiveDept) {
        this.executiveDept = executiveDept;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setItemGrade(String itemGrade) {
        this.itemGrade = itemGrade;
    }

    public void setOnceDosage(String onceDosage) {
        this.onceDosage = onceDosage;
    }

    public void setOrderClass(String orderClass) {
        this.orderClass = orderClass;
    }

    public void setOrderFlag(String orderFlag) {
        this.orderFlag = orderFlag;
    }

    public void setOrderFrequence(String orderFrequence) {
        this.orderFrequence = orderFrequence;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Overwrites the default "1"; passing null makes the getter return null and toString print
     * null.
     */
    public void setOrderStat(String orderStat) {
        this.orderStat = orderStat;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSkinTest(String skinTest) {
        this.skinTest = skinTest;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalDose(String totalDose) {
        this.totalDose = totalDose;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // Prints all nineteen fields in declaration order, each value in single quotes, so empty
        // defaults appear as ''.
        return "AdviceModelBean{" +
                "groupId='" + groupId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", orderFlag='" + orderFlag + '\'' +
                ", orderClass='" + orderClass + '\'' +
                ", orderType='" + orderType + '\'' +
                ", orderStat='" + orderStat + '\'' +
                ", drugName='" + drugName + '\'' +
                ", drugType='" + drugType + '\'' +
                ", itemGrade='" + itemGrade + '\'' +
                ", onceDosage='" + onceDosage + '\'' +
                ", orderFrequence='" + orderFrequence + '\'' +
                ", totalDose='" + totalDose + '\'' +
                ", usage='" + usage + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", drugDept='" + drugDept + '\'' +
                ", executiveDept='" + executiveDept + '\'' +
                ", skinTest='" + skinTest + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
