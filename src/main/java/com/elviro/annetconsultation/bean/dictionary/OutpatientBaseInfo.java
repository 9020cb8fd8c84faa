/*
 * Holds one outpatient visit record as private String fields with getters and setters, plus three
 * public String fields that have no accessors and are used directly. The private fields start as
 * null, but the three public ones start as "$", so an unassigned public field reads as "$" and not
 * as null. Nothing is checked or converted, and times, age and type codes are all kept as text.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 门诊基本信息
 */

public class OutpatientBaseInfo implements Serializable {

    /**
     * 年龄
     */
    private String age;

    /**
     * 开始时间
     */
    private String beginTime;

    /**
     * 流水号
     */
    private String businessNo;

    /**
     * 流水号类型
     */
    private String businessNoType;

    /**
     * 门诊号
     */
    private String cardNo;

    /**
     * 科室代码
     */
    private String departmentCode;

    /**
     * 科室名称
     */
    private String departmentName;

    /**
     * 结束时间
     */
    private String endTime;

    /**
     * 性别
     */
    private String gender;

    /**
     * 是否第一次就诊：0、1
     */
    private String isFirst;

    /**
     * 患者姓名
     */
    private String patientName;

    /**
     * 病人类型：0、1、2
     */
    private String patientType;

    /**
     * 主治医生
     */
    private String physicianId;

    //预约列表相关的参数 start
    /**
     * 就诊卡号
     */
    public String see_no = "$";
    /**
     * HIS编号
     */
    public String sequence_no = "$";

    /**
     * 健康卡标识
     */
    public String clinic_code = "$";
    //预约列表相关的参数 end

    public String getAge() {
        return age;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    public String getBusinessNoType() {
        return businessNoType;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Returns the code as text, so compare it with equals; a value that was never set is null.
     */
    public String getIsFirst() {
        return isFirst;
    }

    /**
     * This accessor pair exposes a property named outpatientRecord, but the backing field is
     * cardNo. Tools that derive names from accessors therefore see outpatientRecord. Renaming
     * either the field or the accessors changes that name or breaks the link between them.
     */
    public String getOutpatientRecord() {
        return cardNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientType() {
        return patientType;
    }

    public String getPhysicianId() {
        return physicianId;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public void setBusinessNoType(String businessNoType) {
        this.businessNoType = businessNoType;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    /**
     * Writes cardNo. There is no getCardNo or setCardNo, so this pair is the only way to reach
     * that field from outside the class.
     */
    public void setOutpatientRecord(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }
}
