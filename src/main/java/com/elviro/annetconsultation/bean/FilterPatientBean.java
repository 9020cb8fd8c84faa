/*
 * Holds the on/off choices for filtering consultation patients: two patient-type flags, four
 * nursing levels, a today-only flag, three flags on the current doctor's relation to the patient,
 * and three critical levels. The constructor runs reSetAll. isSelected asks whether any of eleven
 * filters is on, and reSetAll turns those same eleven off. The two patient-type flags sit outside
 * that pair: isSelected ignores them and reSetAll leaves them as they are.
 */
package com.elviro.annetconsultation.bean;

/**
 * 会诊筛选类型
 */
public class FilterPatientBean {
    /**
     * The two patient-type flags are read and written only through their own accessors; no other
     * method here looks at them.
     */
    private boolean patentTypeInHospital = false;// 住院
    private boolean patentTypeAppointmentHospital = false;// 约诊
    private boolean nurseLevelOne = false;// 一级护理
    private boolean nurseLevelTwo = false;// 二级护理
    private boolean nurseLevelThree = false;// 三级护理
    private boolean nurseLevelSpecial = false;// 特级护理
    private boolean onlyTodayNew = false;// 仅当日新增

    private boolean isBedsidPatient = false;// 我的床边患者
    private boolean isTreatmentDoctor = false;// 我是经治医生
    private boolean isDoctorCode = false;// 我是主治医生
    private boolean isCriticalLevel1 = false;// 危重等级1
    private boolean isCriticalLevel2 = false;// 危重等级2
    private boolean isCriticalLevel3 = false;// 危重等级3

    /**
     * reSetAll does no more than the initialisers already did, but it keeps the constructor tied
     * to the same list of reset fields.
     */
    public FilterPatientBean() {
        reSetAll();
    }

    public boolean isBedsidPatient() {
        return isBedsidPatient;
    }

    public boolean isCriticalLevel1() {
        return isCriticalLevel1;
    }

    public boolean isCriticalLevel2() {
        return isCriticalLevel2;
    }

    public boolean isCriticalLevel3() {
        return isCriticalLevel3;
    }

    public boolean isDoctorCode() {
        return isDoctorCode;
    }

    public boolean isNurseLevelOne() {
        return nurseLevelOne;
    }

    public boolean isNurseLevelSpecial() {
        return nurseLevelSpecial;
    }

    public boolean isNurseLevelThree() {
        return nurseLevelThree;
    }

    public boolean isNurseLevelTwo() {
        return nurseLevelTwo;
    }

    public boolean isOnlyTodayNew() {
        return onlyTodayNew;
    }

    public boolean isPatentTypeAppointmentHospital() {
        return patentTypeAppointmentHospital;
    }

    public boolean isPatentTypeInHospital() {
        return patentTypeInHospital;
    }

    public boolean isTreatmentDoctor() {
        return isTreatmentDoctor;
    }

    public void setBedsidPatient(boolean bedsidPatient) {
        isBedsidPatient = bedsidPatient;
    }

    public void setCriticalLevel1(boolean criticalLevel1) {
        isCriticalLevel1 = criticalLevel1;
    }

    public void setCriticalLevel2(boolean criticalLevel2) {
        isCriticalLevel2 = criticalLevel2;
    }

    public void setCriticalLevel3(boolean criticalLevel3) {
        isCriticalLevel3 = criticalLevel3;
    }

    public void setDoctorCode(boolean doctorCode) {
        isDoctorCode = doctorCode;
    }

    public void setNurseLevelOne(boolean nurseLevelOne) {
        this.nurseLevelOne = nurseLevelOne;
    }

    public void setNurseLevelSpecial(boolean nurseLevelSpecial) {
        this.nurseLevelSpecial = nurseLevelSpecial;
    }

    public void setNurseLevelThree(boolean nurseLevelThree) {
        this.nurseLevelThree = nurseLevelThree;
    }

    public void setNurseLevelTwo(boolean nurseLevelTwo) {
        this.nurseLevelTwo = nurseLevelTwo;
    }

    public void setOnlyTodayNew(boolean onlyTodayNew) {
        this.onlyTodayNew = onlyTodayNew;
    }

    public void setPatentTypeAppointmentHospital(boolean patentTypeAppointmentHospital) {
        this.patentTypeAppointmentHospital = patentTypeAppointmentHospital;
    }

    public void setPatentTypeInHospital(boolean patentTypeInHospital) {
        this.patentTypeInHospital = patentTypeInHospital;
    }

    public void setTreatmentDoctor(boolean treatmentDoctor) {
        isTreatmentDoctor = treatmentDoctor;
    }

    /**
     * Returns true as soon as any one of the eleven nursing, today-only, relation or critical
     * flags is set. For example, a bean with only isCriticalLevel2 true gives true, while one with
     * only patentTypeInHospital true gives false. Callers can use it to tell whether any of these
     * filters is active.
     */
    public boolean isSelected() {
        return nurseLevelOne || nurseLevelTwo || nurseLevelThree || nurseLevelSpecial || onlyTodayNew ||
                isBedsidPatient || isTreatmentDoctor || isDoctorCode ||
                isCriticalLevel1 || isCriticalLevel2 || isCriticalLevel3;
    }

    /**
     * 重置全部筛选条件
     */
    public void reSetAll() {
        // Clears exactly the eleven flags that isSelected checks, so isSelected returns false
        // right after this call. The two patient-type flags keep their values.
        nurseLevelOne = false;
        nurseLevelTwo = false;
        nurseLevelThree = false;
        nurseLevelSpecial = false;
        onlyTodayNew = false;
        isBedsidPatient = false;
        isTreatmentDoctor = false;
        isDoctorCode = false;
        isCriticalLevel1 = false;
        isCriticalLevel2 = false;
        isCriticalLevel3 = false;
    }

    @Override
    public String toString() {
        // Prints the eleven flags in the same order isSelected checks them; the two patient-type
        // flags do not appear in the output.
        return "FilterPatientBean{" +
                "nurseLevelOne=" + nurseLevelOne +
                ", nurseLevelTwo=" + nurseLevelTwo +
                ", nurseLevelThree=" + nurseLevelThree +
                ", nurseLevelSpecial=" + nurseLevelSpecial +
                ", onlyTodayNew=" + onlyTodayNew +
                ", isBedsidPatient=" + isBedsidPatient +
                ", isTreatmentDoctor=" + isTreatmentDoctor +
                ", isDoctorCode=" + isDoctorCode +
                ", isCriticalLevel1=" + isCriticalLevel1 +
                ", isCriticalLevel2=" + isCriticalLevel2 +
                ", isCriticalLevel3=" + isCriticalLevel3 +
                '}';
    }
}
