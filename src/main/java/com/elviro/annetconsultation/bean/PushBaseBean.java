/*
 * Models one pushed message together with the patient it concerns: type codes, counters, hospital
 * code, inpatient number, name and bed, title and times, a JSON description string, read state,
 * checker details and optional lists of critical values and medical insurance entries. Nearly
 * every string starts empty, pushType and isRead start at "0", and both lists start as null. The
 * only logic is in getIsRead, which derives the read state from the checker name and stores it.
 * All other members are plain accessors, and toString prints the fields, reading isRead directly.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 推送消息bean
 */
public class PushBaseBean implements Serializable {

    private String type = "";      //推送消息类型

    private String virtualType = "";   //消息唯一类型

    private String pushFlag = "";

    private String count = "";

    private String index = "";

    private String hospitalCode = "";

    private String patientSno = "";               //住院号

    private String name = "";                    //名字

    private String bedNum = "";                  //床号

    /**
     * Defaults to "0" rather than an empty string, so a bean whose push type was never set still
     * reports "0".
     */
    private String pushType = "0";

    private String title = "";

    private String examineTime = "";

    private String pushMsgTime = "";

    private String descJson = "";

    /**
     * Changed by getIsRead as well as by setIsRead; see that getter.
     */
    private String isRead = "0";        //是否已读

    private String checkerName = "";  //审核人名字

    private String checkerTime = "";  //审核时间


    /**
     * Both lists stay null until a setter supplies one, so callers must check for null before
     * iterating.
     */
    private List<CriticalValueBean> criticalValues = null;        //危机值信息

    private List<MedicalInsuranceBean> medicalInsurances = null;

    /**
     * Keeps every declared default; all values are filled in afterwards through setters.
     */
    public PushBaseBean() {
    }


    public String getBedNum() {
        return bedNum;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public String getCheckerTime() {
        return checkerTime;
    }

    public String getCount() {
        return count;
    }

    public List<CriticalValueBean> getCriticalValues() {
        return criticalValues;
    }

    public String getDescJson() {
        return descJson;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getIndex() {
        return index;
    }

    public String getIsRead() {
        // The promotion is written to the field, not only returned, so it sticks. With isRead "0"
        // and checkerName "A", the call returns "1" and isRead is now "1"; a later
        // setCheckerName("") does not bring it back. Any value other than "0" is returned
        // unchanged, whatever the checker name. Emptiness is decided by the project's
        // StringUtils.isEmpty.
        if (isRead.equals("0")) {      //当已读为0 并且 checker有值的时候 为1
            if (!StringUtils.isEmpty(checkerName)) {
                isRead = "1";
            }
        }
        return isRead;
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

    public String getPushFlag() {
        return pushFlag;
    }

    public String getPushMsgTime() {
        return pushMsgTime;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getVirtualType() {
        return virtualType;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public void setCheckerTime(String checkerTime) {
        this.checkerTime = checkerTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCriticalValues(List<CriticalValueBean> criticalValues) {
        this.criticalValues = criticalValues;
    }

    public void setDescJson(String descJson) {
        this.descJson = descJson;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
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

    public void setPushFlag(String pushFlag) {
        this.pushFlag = pushFlag;
    }

    public void setPushMsgTime(String pushMsgTime) {
        this.pushMsgTime = pushMsgTime;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVirtualType(String virtualType) {
        this.virtualType = virtualType;
    }

    @Override
    public String toString() {
        // Reads the isRead field directly, so a checked message prints "0" until getIsRead has run
        // once; checkerName and checkerTime are not printed.
        return "PushBaseBean{" +
                "type='" + type + '\'' +
                ", virtualType='" + virtualType + '\'' +
                ", pushFlag='" + pushFlag + '\'' +
                ", count='" + count + '\'' +
                ", index='" + index + '\'' +
                ", hospitalCode='" + hospitalCode + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", name='" + name + '\'' +
                ", bedNum='" + bedNum + '\'' +
                ", pushType='" + pushType + '\'' +
                ", title='" + title + '\'' +
                ", examineTime='" + examineTime + '\'' +
                ", pushMsgTime='" + pushMsgTime + '\'' +
                ", descJson='" + descJson + '\'' +
                ", isRead='" + isRead + '\'' +
                ", criticalValues=" + criticalValues +
                ", medicalInsurances=" + medicalInsurances +
                '}';
    }
}
