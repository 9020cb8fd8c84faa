/*
 * Holds the summary of one PACS exam request as plain fields. These cover who applied for it and
 * from which department, who performed and verified it, the findings and image impression, the
 * exam part, modality, method and kind, several times, and the request status. All values are
 * Strings, stored and returned as given with no parsing or checks, except fontSize, an int that
 * starts at 16. A bean is built either with the no-argument constructor and the setters or with
 * the all-arguments constructor, and it implements Serializable.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class structure.
 * Adding, removing or retyping a field changes it, and objects serialized before such a change no
 * longer read back.
 */
public class PacsSummaryBean implements Serializable {
    private String examineId; //检查申请单号
    private String inDate; //检查申请时间
    private String subDoctorName; //申请医生
    private String subDoctorId; //申请医生id
    private String subDepartmentName; // 申请科室
    private String subDepartmentId; //申请科室id
    private String execDoctorName; // 执行医生
    private String execDoctorId; // 执行医生id
    private String examDepartmentCode; // 检查科室编号
    private String examDepartment; // 检查科室名称
    private String verifyTime; // 验证时间
    private String verifyDoctorName; // 验证医生
    private String verifyDoctorId; // 验证医生id
    private String examDesc; // 检查所见
    private String examTime; // 检查时间
    private String examResultCode; // 检查结果编号
    private String imageDesc; // 影像提示
    private String examReportDate; // 报告日期
    private String examReportor; // 报告医生
    private String examReportTime; // 报告时间
    private String examPart; // 检查部位
    private String examModality; //检查设备类型
    private String examMethod; //检查方法
    private String examKind; //检查子类型
    private String examEmergent; //是否急诊
    private String status; //检查申请单状态
    /**
     * Stays 16 unless setFontSize is called, because the all-arguments constructor takes no font
     * size; nothing here limits its range.
     */
    private int fontSize = 16;

    /**
     * Leaves every String field null and fontSize at 16; callers then fill fields through the
     * setters.
     */
    public PacsSummaryBean() {
    }

    public String getExamDepartment() {
        return examDepartment;
    }

    public String getExamDepartmentCode() {
        return examDepartmentCode;
    }

    public String getExamDesc() {
        return examDesc;
    }

    /**
     * The emergency flag is kept as text, so callers compare strings; its values are not
     * interpreted here.
     */
    public String getExamEmergent() {
        return examEmergent;
    }

    public String getExamKind() {
        return examKind;
    }

    public String getExamMethod() {
        return examMethod;
    }

    public String getExamModality() {
        return examModality;
    }

    public String getExamPart() {
        return examPart;
    }

    public String getExamReportDate() {
        return examReportDate;
    }

    public String getExamReportTime() {
        return examReportTime;
    }

    public String getExamReportor() {
        return examReportor;
    }

    /**
     * The result code is returned as stored, and this class does not decode its meaning.
     */
    public String getExamResultCode() {
        return examResultCode;
    }

    /**
     * Every time and date here is a String in whatever format the caller supplied; nothing parses,
     * validates or orders them.
     */
    public String getExamTime() {
        return examTime;
    }

    public String getExamineId() {
        return examineId;
    }

    /**
     * Each doctor and department is kept as a separate id and name, set independently, so nothing
     * here keeps a pair consistent.
     */
    public String getExecDoctorId() {
        return execDoctorId;
    }

    public String getExecDoctorName() {
        return execDoctorName;
    }

    /**
     * Returns 16 unless it was changed through setFontSize.
     */
    public int getFontSize() {
        return fontSize;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public String getInDate() {
        return inDate;
    }

    /**
     * Status is plain text, and no transitions between its values are enforced.
     */
    public String getStatus() {
        return status;
    }

    public String getSubDepartmentId() {
        return subDepartmentId;
    }

    public String getSubDepartmentName() {
        return subDepartmentName;
    }

    public String getSubDoctorId() {
        return subDoctorId;
    }

    public String getSubDoctorName() {
        return subDoctorName;
    }

    public String getVerifyDoctorId() {
        return verifyDoctorId;
    }

    public String getVerifyDoctorName() {
        return verifyDoctorName;
    }

    public String getVerifyTime() {
        return verifyTime;
    }

    public void setExamDepartment(String examDepartment) {
        this.examDepartment = examDepartment;
    }

    public void setExamDepartmentCode(String examDepartmentCode) {
        this.examDepartmentCode = examDepartmentCode;
    }

    public void setExamDesc(String examDesc) {
        this.examDesc = examDesc;
    }

    public void setExamEmergent(String examEmergent) {
        this.examEmergent = examEmergent;
    }

    public void setExamKind(String examKind) {
        this.examKind = examKind;
    }

    public void setExamMethod(String examMethod) {
        this.examMethod = examMethod;
    }

    public void setExamModality(String examModality) {
        this.examModality = examModality;
    }

    public void setExamPart(String examPart) {
        this.examPart = examPart;
    }

    public void setExamReportDate(String examReportDate) {
        this.examReportDate = examReportDate;
    }

    public void setExamReportTime(String examReportTime) {
        this.examReportTime = examReportTime;
    }

    public void setExamReportor(String examReportor) {
        this.examReportor = examReportor;
    }

    public void setExamResultCode(String examResultCode) {
        this.examResultCode = examResultCode;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setExamineId(String examineId) {
        this.examineId = examineId;
    }

    public void setExecDoctorId(String execDoctorId) {
        this.execDoctorId = execDoctorId;
    }

    public void setExecDoctorName(String execDoctorName) {
        this.execDoctorName = execDoctorName;
    }

    /**
     * Accepts any int, including zero or negative values, without checks.
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubDepartmentId(String subDepartmentId) {
        this.subDepartmentId = subDepartmentId;
    }

    public void setSubDepartmentName(String subDepartmentName) {
        this.subDepartmentName = subDepartmentName;
    }

    public void setSubDoctorId(String subDoctorId) {
        this.subDoctorId = subDoctorId;
    }

    public void setSubDoctorName(String subDoctorName) {
        this.subDoctorName = subDoctorName;
    }

    public void setVerifyDoctorId(String verifyDoctorId) {
        this.verifyDoctorId = verifyDoctorId;
    }

    public void setVerifyDoctorName(String verifyDoctorName) {
        this.verifyDoctorName = verifyDoctorName;
    }

    public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
    }

    /**
     * Builds a one-line dump of the fields, with Strings in single quotes and null printed as
     * null. examReportTime appears twice, second and again after examReportor, and fontSize ends
     * the list without quotes.
     */
    @Override
    public String toString() {
        return "PacsSummaryBean{" +
                "examineId='" + examineId + '\'' +
                ", examReportTime='" + examReportTime + '\'' +
                ", inDate='" + inDate + '\'' +
                ", subDoctorName='" + subDoctorName + '\'' +
                ", subDoctorId='" + subDoctorId + '\'' +
                ", subDepartmentName='" + subDepartmentName + '\'' +
                ", subDepartmentId='" + subDepartmentId + '\'' +
                ", execDoctorName='" + execDoctorName + '\'' +
                ", execDoctorId='" + execDoctorId + '\'' +
                ", examDepartmentCode='" + examDepartmentCode + '\'' +
                ", examDepartment='" + examDepartment + '\'' +
                ", verifyTime='" + verifyTime + '\'' +
                ", verifyDoctorName='" + verifyDoctorName + '\'' +
                ", verifyDoctorId='" + verifyDoctorId + '\'' +
                ", examDesc='" + examDesc + '\'' +
                ", examTime='" + examTime + '\'' +
                ", examResultCode='" + examResultCode + '\'' +
                ", imageDesc='" + imageDesc + '\'' +
                ", examReportDate='" + examReportDate + '\'' +
                ", examReportor='" + examReportor + '\'' +
                ", examReportTime='" + examReportTime + '\'' +
                ", examPart='" + examPart + '\'' +
                ", examModality='" + examModality + '\'' +
                ", examMethod='" + examMethod + '\'' +
                ", examKind='" + examKind + '\'' +
                ", examEmergent='" + examEmergent + '\'' +
                ", status='" + status + '\'' +
                ", fontSize=" + fontSize +
                '}';
    }

    /**
     * Sets the twenty-six String fields in declaration order. Every parameter is a String, so
     * swapped arguments still compile but store values in the wrong fields. fontSize is not a
     * parameter and keeps its default of 16.
     */
    public PacsSummaryBean(String examineId, String inDate, String subDoctorName, String subDoctorId, String subDepartmentName, String subDepartmentId, String execDoctorName, String execDoctorId, String examDepartmentCode, String examDepartment, String verifyTime, String verifyDoctorName, String verifyDoctorId, String examDesc, String examTime, String examResultCode, String imageDesc, String examReportDate, String examReportor, String examReportTime, String examPart, String examModality, String examMethod, String examKind, String examEmergent, String status) {
        this.examineId = examineId;
        this.inDate = inDate;
        this.subDoctorName = subDoctorName;
        this.subDoctorId = subDoctorId;
        this.subDepartmentName = subDepartmentName;
        this.subDepartmentId = subDepartmentId;
        this.execDoctorName = execDoctorName;
        this.execDoctorId = execDoctorId;
        this.examDepartmentCode = examDepartmentCode;
        this.examDepartment = examDepartment;
        this.verifyTime = verifyTime;
        this.verifyDoctorName = verifyDoctorName;
        this.verifyDoctorId = verifyDoctorId;
        this.examDesc = examDesc;
        this.examTime = examTime;
        this.examResultCode = examResultCode;
        this.imageDesc = imageDesc;
        this.examReportDate = examReportDate;
        this.examReportor = examReportor;
        this.examReportTime = examReportTime;
        this.examPart = examPart;
        this.examModality = examModality;
        this.examMethod = examMethod;
        this.examKind = examKind;
        this.examEmergent = examEmergent;
        this.status = status;
    }
}
