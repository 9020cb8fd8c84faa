/*
 * Groups the patient a push refers to (inpatient number, name, bed) with the reviewer, the review
 * time and optional lists of critical values and medical insurance entries. Strings default to
 * empty and the lists to null. Unlike PushBaseBean, nothing is derived here: the reviewer is
 * stored as a plain string and no read state is computed from it.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

/**
 * 推送关联的患者实体
 */
@SuppressWarnings("all")
public class PushPatientBean {

    private String patientSno = "";               //住院号

    private String name = "";                    //名字

    private String bedNum = "";                  //床号

    private String checker = "";   //审核人

    private String checkerTime = "";  //审核时间

    /**
     * Null until setCriticalValues or the five-argument constructor supplies a list, so callers
     * iterating it must check for null first.
     */
    private List<CriticalValueBean> criticalValues = null;        //危机值信息

    private List<MedicalInsuranceBean> medicalInsurances = null;

    public PushPatientBean() {
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getChecker() {
        return checker;
    }

    public String getCheckerTime() {
        return checkerTime;
    }

    public List<CriticalValueBean> getCriticalValues() {
        return criticalValues;
    }

    public List<MedicalInsuranceBean> getMedicalInsurances() {
        return medicalInsurances;
    }

    public String getName() {
        return name;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public void setCheckerTime(String checkerTime) {
        this.checkerTime = checkerTime;
    }

    public void setCriticalValues(List<CriticalValueBean> criticalValues) {
        this.criticalValues = criticalValues;
    }

    public void setMedicalInsurances(List<MedicalInsuranceBean> medicalInsurances) {
        this.medicalInsurances = medicalInsurances;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    @Override
    public String toString() {
        // Prints the patient fields and both lists but leaves out checker and checkerTime.
        return "PushPatientBean{" +
                "patientSno='" + patientSno + '\'' +
                ", name='" + name + '\'' +
                ", bedNum='" + bedNum + '\'' +
                ", criticalValues=" + criticalValues +
                ", medicalInsurances=" + medicalInsurances +
                '}';
    }

    /**
     * Sets the patient fields and both lists, either of which may be null. checker and checkerTime
     * keep their empty defaults and need their own setters. The lists are stored by reference, so
     * later changes to a passed list show through this bean.
     */
    public PushPatientBean(String patientSno, String name, String bedNum, List<CriticalValueBean> criticalValues, List<MedicalInsuranceBean> medicalInsurances) {
        this.patientSno = patientSno;
        this.name = name;
        this.bedNum = bedNum;
        this.criticalValues = criticalValues;
        this.medicalInsurances = medicalInsurances;
    }
}
