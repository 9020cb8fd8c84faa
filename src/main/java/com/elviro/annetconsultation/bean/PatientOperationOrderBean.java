/*
 * Holds one surgery booking together with the patient, room, table and staff it involves, as
 * String fields. The implicit empty constructor leaves the fields at their initial values, and
 * setters then fill them. Each field starts as "" except isOrder, which starts as "0", so a fresh
 * object already carries that flag value. Times, dates, ages and ids stay text and are never
 * parsed or validated here; toString lists every field.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 患者手术实体类
 */

public class PatientOperationOrderBean implements Serializable {

    /**
     * A fixed id of 1 keeps serialized objects readable after compatible changes; changing it, or
     * removing the field, makes previously serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String patientName = "";//患者姓名
    /**
     * Held as text, so an id with leading zeros such as "007" keeps them, and any comparison
     * callers make is a String comparison, not a numeric one.
     */
    private String operationId = "";//手术序号
    private String operationName = "";//手术名
    private String operationRoomId = "";//手术间
    private String operationState = "";//手术状态
    private String operationTableId = "";//手术台
    /**
     * operationTime and operationDate are separate fields; setting one leaves the other unchanged,
     * so callers that need both must set both.
     */
    private String operationTime = "";//手术时间
    private String patientAge = "";//患者年龄
    private String patientBedNo = "";//患者床号
    /**
     * patientDeptCode and patientDeptName are independent, and departmentName below is a further
     * separate field; updating one never updates the others.
     */
    private String patientDeptCode = "";//患者部门编号
    private String patientDeptName = "";//患者部门名称
    private String patientGender = "";//患者性别
    private String patientSno = "";//患者流水号
    private String surgeonName = "";//外科医生
    private String operationDate = "";//手术日期
    /**
     * This is the only field with a non-empty default; an object that never calls setIsOrder
     * reports "0" from getIsOrder.
     */
    private String isOrder = "0";//是否是预约手术
    private String departmentName = "";//科室部门
    private String assistant1 = "";//第一助手
    private String assistant2 = "";//第二助手

    public String getAssistant1() {
        return assistant1;
    }

    public String getAssistant2() {
        return assistant2;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getOperationRoomId() {
        return operationRoomId;
    }

    public String getOperationState() {
        return operationState;
    }

    public String getOperationTableId() {
        return operationTableId;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientBedNo() {
        return patientBedNo;
    }

    public String getPatientDeptCode() {
        return patientDeptCode;
    }

    public String getPatientDeptName() {
        return patientDeptName;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getSurgeonName() {
        return surgeonName;
    }

    public void setAssistant1(String assistant1) {
        this.assistant1 = assistant1;
    }

    public void setAssistant2(String assistant2) {
        this.assistant2 = assistant2;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    /**
     * Stores any text, including null or values other than "0"; no check limits the flag to known
     * values.
     */
    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setOperationRoomId(String operationRoomId) {
        this.operationRoomId = operationRoomId;
    }

    public void setOperationState(String operationState) {
        this.operationState = operationState;
    }

    public void setOperationTableId(String operationTableId) {
        this.operationTableId = operationTableId;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public void setPatientDeptName(String patientDeptName) {
        this.patientDeptName = patientDeptName;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setSurgeonName(String surgeonName) {
        this.surgeonName = surgeonName;
    }

    /**
     * Lists all 19 fields in declaration order, each in single quotes, e.g.
     * PatientOperationOrderBean{patientName='', ..., isOrder='0', ...} for a fresh object; null
     * values print as null.
     */
    @Override
    public String toString() {
        return "PatientOperationOrderBean{" +
                "patientName='" + patientName + '\'' +
                ", operationId='" + operationId + '\'' +
                ", operationName='" + operationName + '\'' +
                ", operationRoomId='" + operationRoomId + '\'' +
                ", operationState='" + operationState + '\'' +
                ", operationTableId='" + operationTableId + '\'' +
                ", operationTime='" + operationTime + '\'' +
                ", patientAge='" + patientAge + '\'' +
                ", patientBedNo='" + patientBedNo + '\'' +
                ", patientDeptCode='" + patientDeptCode + '\'' +
                ", patientDeptName='" + patientDeptName + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", surgeonName='" + surgeonName + '\'' +
                ", operationDate='" + operationDate + '\'' +
                ", isOrder='" + isOrder + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", assistant1='" + assistant1 + '\'' +
                ", assistant2='" + assistant2 + '\'' +
                '}';
    }

    /**
     * Static accessor for the serialization id; it always returns 1 and does not depend on any
     * instance's data.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
