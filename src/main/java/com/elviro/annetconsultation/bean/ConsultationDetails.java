/*
 * Holds one consultation record as plain text: the patient's identity, the applying side with its
 * date, department, doctor and reason, and the consulting side with its date, department, doctor
 * and opinion. Each field is a String that only its own getter and setter touch, with no checking,
 * conversion or default, so every field is null until its setter runs.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * The class is Serializable but declares no serialVersionUID, so Java computes the ID from the
 * class shape, and adding or removing a field makes copies serialized before the change fail to
 * load.
 */
public class ConsultationDetails implements Serializable{
    private String name;//名字
    private String gender;//性别
    /**
     * Age is stored as text, so no numeric or range check happens here.
     */
    private String age;//年龄
    /**
     * Dates are stored as text in whatever format the caller supplies; nothing here parses or
     * orders them.
     */
    private String applyDate;//申请日期
    private String applyDept;//申请科室
    private String type;//记录类型
    /**
     * The hospital number is a free string, so leading zeros or letters are kept exactly as given.
     */
    private String zyNo;//住院号
    private String applyReason;//申请目的和理由，即病情描述
    private String consultationDate;//会诊日期
    private String consultationDept;//会诊科室
    private String consultationDoc;//会诊医生
    private String applyDoctor;//申请医生
    private String consultationOpinion;//会诊意见

    public String getAge() {
        return age;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getApplyDept() {
        return applyDept;
    }

    public String getApplyDoctor() {
        return applyDoctor;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public String getConsultationDate() {
        return consultationDate;
    }

    public String getConsultationDept() {
        return consultationDept;
    }

    public String getConsultationDoc() {
        return consultationDoc;
    }

    public String getConsultationOpinion() {
        return consultationOpinion;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getZyNo() {
        return zyNo;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public void setApplyDept(String applyDept) {
        this.applyDept = applyDept;
    }

    public void setApplyDoctor(String applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setConsultationDate(String consultationDate) {
        this.consultationDate = consultationDate;
    }

    public void setConsultationDept(String consultationDept) {
        this.consultationDept = consultationDept;
    }

    public void setConsultationDoc(String consultationDoc) {
        this.consultationDoc = consultationDoc;
    }

    public void setConsultationOpinion(String consultationOpinion) {
        this.consultationOpinion = consultationOpinion;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZyNo(String zyNo) {
        this.zyNo = zyNo;
    }
}
