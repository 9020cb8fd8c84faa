/*
 * Holds one operation's patient and anesthesia record as 26 string fields. Each field starts as an
 * empty string, so a fresh instance never returns null from its getters. Values are stored exactly
 * as given, including every time: nothing is parsed, trimmed or checked, so format rules belong to
 * whoever fills and reads the bean. Being Serializable with no declared serialVersionUID, Java
 * derives one from the class shape, so adding, removing or renaming fields stops older serialized
 * copies from being read back. toString renders every field for logging.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 麻醉-病人信息
 */

public class AnesthesiaPatientBean implements Serializable {
    /**
     * Every field defaults to an empty string rather than null, so callers can call equals or
     * concatenate without null checks until a setter is handed null.
     */
    private String operationId = "";//手术记录号
    private String patientNo = "";//病人识别码
    private String patientName = "";//病人姓名
    private String patientGender = "";//病人性別
    /**
     * Age is kept as text, so any arithmetic needs an explicit parse and a plan for the empty
     * default.
     */
    private String patientAge = "";//病人年龄
    private String deptCode = "";//科别代码
    private String deptName = "";//科别名称
    private String bedNo = "";//床位代码
    private String opName = "";//手术名称
    private String asMethod = "";//麻醉方法
    private String opDoctorName = "";//手术医生
    private String asDoctorName = "";//麻醉医师
    private String opRoomNo = "";//手术室号
    private String opTableNo = "";//台次
    private String opState = "";//手术状态
    /**
     * The eight time fields from here to outPacuTime are plain strings with no enforced format.
     * Comparing them compares characters, not instants, so any ordering check, such as room entry
     * before exit, must parse them first.
     */
    private String inRoomTime = "";//进室时间
    private String outRoomTime = "";//出室时间
    private String asStartTime = "";//麻醉开始时间
    private String asEndTime = "";//麻醉结束时间
    private String opStartTime = "";//手术开始时间
    private String opEndTime = "";//手术结束时间
    private String inPacuTime = "";//入复苏室时间
    private String outPacuTime = "";//出复苏室时间
    /**
     * Stored as given; the bean neither checks that the path exists nor resolves it.
     */
    private String monitorRecordPath = "";//监护记录路径
    /**
     * inDate carries no label here; it is stored and printed in the same way as the other fields.
     */
    private String inDate = "";
    private String outOpDeptTime = "";//出手术科室时间

    /**
     * The accessors are plain field reads and writes with no side effects, listed alphabetically
     * rather than in field order.
     */
    public String getAsDoctorName() {
        return asDoctorName;
    }

    public String getAsEndTime() {
        return asEndTime;
    }

    public String getAsMethod() {
        return asMethod;
    }

    public String getAsStartTime() {
        return asStartTime;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getInDate() {
        return inDate;
    }

    public String getInPacuTime() {
        return inPacuTime;
    }

    public String getInRoomTime() {
        return inRoomTime;
    }

    public String getMonitorRecordPath() {
        return monitorRecordPath;
    }

    public String getOpDoctorName() {
        return opDoctorName;
    }

    public String getOpEndTime() {
        return opEndTime;
    }

    public String getOpName() {
        return opName;
    }

    public String getOpRoomNo() {
        return opRoomNo;
    }

    public String getOpStartTime() {
        return opStartTime;
    }

    public String getOpState() {
        return opState;
    }

    public String getOpTableNo() {
        return opTableNo;
    }

    public String getOperationId() {
        return operationId;
    }

    public String getOutOpDeptTime() {
        return outOpDeptTime;
    }

    public String getOutPacuTime() {
        return outPacuTime;
    }

    public String getOutRoomTime() {
        return outRoomTime;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientNo() {
        return patientNo;
    }

    /**
     * No setter validates its argument. Passing null replaces the empty default, after which the
     * matching getter returns null and toString prints 'null' for that field.
     */
    public void setAsDoctorName(String asDoctorName) {
        this.asDoctorName = asDoctorName;
    }

    public void setAsEndTime(String asEndTime) {
        this.asEndTime = asEndTime;
    }

    public void setAsMethod(String asMethod) {
        this.asMethod = asMethod;
    }

    public void setAsStartTime(String asStartTime) {
        this.asStartTime = asStartTime;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public void setInPacuTime(String inPacuTime) {
        this.inPacuTime = inPacuTime;
    }

    public void setInRoomTime(String inRoomTime) {
        this.inRoomTime = inRoomTime;
    }

    public void setMonitorRecordPath(String monitorRecordPath) {
        this.monitorRecordPath = monitorRecordPath;
    }

    public void setOpDoctorName(String opDoctorName) {
        this.opDoctorName = opDoctorName;
    }

    public void setOpEndTime(String opEndTime) {
        this.opEndTime = opEndTime;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpRoomNo(String opRoomNo) {
        this.opRoomNo = opRoomNo;
    }

    public void setOpStartTime(String opStartTime) {
        this.opStartTime = opStartTime;
    }

    public void setOpState(String opState) {
        this.opState = opState;
    }

    public void setOpTableNo(String opTableNo) {
        this.opTableNo = opTableNo;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setOutOpDeptTime(String outOpDeptTime) {
        this.outOpDeptTime = outOpDeptTime;
    }

    public void setOutPacuTime(String outPacuTime) {
        this.outPacuTime = outPacuTime;
    }

    public void setOutRoomTime(String outRoomTime) {
        this.outRoomTime = outRoomTime;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    @Override
    public String toString() {
        // Lists all 26 fields in declaration order, each value wrapped in single quotes. For
        // example, a bean with only patientName set to X prints operationId='', patientNo='',
        // patientName='X', and so on.
        return "AnesthesiaPatientBean{" +
                "operationId='" + operationId + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", patientAge='" + patientAge + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", deptName='" + deptName + '\'' +
                ", bedNo='" + bedNo + '\'' +
                ", opName='" + opName + '\'' +
                ", asMethod='" + asMethod + '\'' +
                ", opDoctorName='" + opDoctorName + '\'' +
                ", asDoctorName='" + asDoctorName + '\'' +
                ", opRoomNo='" + opRoomNo + '\'' +
                ", opTableNo='" + opTableNo + '\'' +
                ", opState='" + opState + '\'' +
                ", inRoomTime='" + inRoomTime + '\'' +
                ", outRoomTime='" + outRoomTime + '\'' +
                ", asStartTime='" + asStartTime + '\'' +
                ", asEndTime='" + asEndTime + '\'' +
                ", opStartTime='" + opStartTime + '\'' +
                ", opEndTime='" + opEndTime + '\'' +
                ", inPacuTime='" + inPacuTime + '\'' +
                ", outPacuTime='" + outPacuTime + '\'' +
                ", monitorRecordPath='" + monitorRecordPath + '\'' +
                ", inDate='" + inDate + '\'' +
                ", outOpDeptTime='" + outOpDeptTime + '\'' +
                '}';
    }
}
