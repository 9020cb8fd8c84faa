/*
 * Carries one patient's record as strings plus an int list position, with a plain getter and
 * setter per field and support for Java serialization. getOnHospitalDays is the only accessor with
 * logic: it derives its value from patientStartTime when that is set and otherwise returns the
 * stored days. String fields start non-null, most as empty strings, and concerned and marked as
 * "0".
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

/**
 * 定义病人信息类
 */
public class PatientBean implements Serializable {
    /**
     * Fixed at 1, so older serialized copies still load after fields are added. A field missing
     * from the stream then comes back null rather than its initializer value, because
     * deserialization does not run these initializers.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults of "" keep getters from returning null on a freshly built bean; only a setter given
     * null, or deserialized data lacking the field, puts null here.
     */
    private String  treatType="";//病人类型Id

    private String  patientState="";//病人状态
    private String  patientName="";//病人姓名
    private String  age="";//年龄
    private String  birthday="";//出生日期


    private String  patientNo="";//病人住院ID
    /**
     * Also read by getOnHospitalDays, which derives the days in hospital from this value whenever
     * it is non-empty.
     */
    private String  patientStartTime="";//本次住院开始时间
    private String  patientEndTime="";//本次住院结束时间
    private String  deptName="";//科室名称
    private String  idNo="";//身份证号
    private String  bqId="";//病区id
    private String  bedNo="";//床号
    private String  deptNo="";//科室id
    private String  gender="";//病人性别
    private String  patientSno="";//病人sno
    private String  operationPatient="";//是否是手术病人
    /**
     * These two flags start at "0" instead of an empty string, so they hold a value even when
     * never set.
     */
    private String concerned = "0";//是否关注
    private String marked = "0";//是否标记

    private String doctorCode="";//医生编码
    private String treatmentDoctor="";//主治医生
    private String nursingGrade="";//护理等级
    private String onHospitalDays="";//在院天数
    /**
     * The only non-String field; it starts at 0 and is printed without quotes by toString.
     */
    private int position=0;//列表选中位置

    private String hospital="";
    private String firstCourse="";//首次会诊标识
    private String bedDoctor = "";
    private String criticalPatient = "";// 危重病人
    private String isFirst = "";// 首次会诊
    private String patientIndex = "";//病人列表标识
    private String healthcard = "";// 健康卡号
    private String patientmark = "";

    public String getPatientmark() {
        return patientmark;
    }

    /**
     * Like every setter here, stores the value as given, without trimming or null checks.
     */
    public void setPatientmark(String patientmark) {
        this.patientmark = patientmark;
    }

    public String getPatientIndex() {
        return patientIndex;
    }

    public void setPatientIndex(String patientIndex) {
        this.patientIndex = patientIndex;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public String getBedDoctor() {
        return bedDoctor;
    }

    public void setBedDoctor(String bedDoctor) {
        this.bedDoctor = bedDoctor;
    }

    public String getCriticalPatient() {
        return criticalPatient;
    }

    public void setCriticalPatient(String criticalPatient) {
        this.criticalPatient = criticalPatient;
    }

    public String getConcerned() {
        return concerned;
    }

    public void setConcerned(String concerned) {
        this.concerned = concerned;
    }

    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    /**
     * Sets nothing; every field keeps its declared default.
     */
    public PatientBean() {
    }

    public String getFirstCourse() {
        return firstCourse;
    }

    public void setFirstCourse(String firstCourse) {
        this.firstCourse = firstCourse;
    }

    public String getHealthcard() {
        return healthcard;
    }

    public void setHealthcard(String healthcard) {
        this.healthcard = healthcard;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getTreatType() {
        return treatType;
    }

    public void setTreatType(String treatType) {
        this.treatType = treatType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {

        return position;
    }
    public String getOperationPatient() {
        return operationPatient;
    }

    public void setOperationPatient(String operationPatient) {
        this.operationPatient = operationPatient;
    }

    public void setTreatmentDoctor(String treatmentDoctor) {
        this.treatmentDoctor = treatmentDoctor;
    }

    public String getPatientState() {
        return patientState;
    }

    public void setPatientState(String patientState) {
        this.patientState = patientState;
    }

    public String getTreatmentDoctor() {
        return treatmentDoctor;
    }

    public String getDeptNo() {
        return deptNo;
    }
    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }
    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
    public String getAge() {
        return age;
    }
    public void setAge(String age) {
        this.age = age;
    }


    public String getPatientSno() {
        return patientSno;
    }
    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }



    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public String getPatientStartTime() {
        return patientStartTime;
    }

    public void setPatientStartTime(String patientStartTime) {
        this.patientStartTime = patientStartTime;
    }

    public String getPatientEndTime() {
        return patientEndTime;
    }

    public void setPatientEndTime(String patientEndTime) {
        this.patientEndTime = patientEndTime;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getBqId() {
        return bqId;
    }

    public void setBqId(String bqId) {
        this.bqId = bqId;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {

        this.doctorCode = doctorCode;
    }


    public String getNursingGrade() {
        return nursingGrade;
    }

    public void setNursingGrade(String nursingGrade) {
        this.nursingGrade = nursingGrade;
    }

    /**
     * A non-empty patientStartTime takes priority: the result then comes from
     * StringUtils.getDaysSince, and the stored onHospitalDays is ignored. Only when
     * StringUtils.isEmpty reports the start time as empty is the value from setOnHospitalDays
     * returned. So with a start time set, reading back after a setter call can differ from what
     * was stored.
     */
    public String getOnHospitalDays() {
        if(!StringUtils.isEmpty(patientStartTime)){//如果有入院时间，那么在院天数由入院时间计算得到
            return StringUtils.getDaysSince(patientStartTime);
        }
        return onHospitalDays;

    }

    /**
     * Stored only; getOnHospitalDays returns this value solely while patientStartTime is empty.
     */
    public void setOnHospitalDays(String onHospitalDays) {
        this.onHospitalDays = onHospitalDays;
    }

    /**
     * Prints fields directly rather than through getters, so onHospitalDays appears as stored, not
     * as the value computed from patientStartTime. criticalPatient, healthcard and patientmark are
     * not included.
     */
    @Override
    public String toString() {
        return "PatientBean{" +
                "patientName='" + patientName + '\'' +
                ", age='" + age + '\'' +
                ", birthday='" + birthday + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", patientStartTime='" + patientStartTime + '\'' +
                ", patientEndTime='" + patientEndTime + '\'' +
                ", deptName='" + deptName + '\'' +
                ", idNo='" + idNo + '\'' +
                ", treatType='" + treatType + '\'' +
                ", bqId='" + bqId + '\'' +
                ", bedNo='" + bedNo + '\'' +
                ", deptNo='" + deptNo + '\'' +
                ", gender='" + gender + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", patientState='" + patientState + '\'' +
                ", operationPatient='" + operationPatient + '\'' +
                ", concerned='" + concerned + '\'' +
                ", marked='" + marked + '\'' +
                ", doctorCode='" + doctorCode + '\'' +
                ", treatmentDoctor='" + treatmentDoctor + '\'' +
                ", nursingGrade='" + nursingGrade + '\'' +
                ", onHospitalDays='" + onHospitalDays + '\'' +
                ", position=" + position +
                ", hospital='" + hospital + '\'' +
                ", firstCourse='" + firstCourse + '\'' +
                ", isFirst='" + isFirst + '\'' +
                ", bedDoctor='" + bedDoctor + '\'' +
                ", patientIndex='" + patientIndex + '\'' +
                '}';
    }
}
