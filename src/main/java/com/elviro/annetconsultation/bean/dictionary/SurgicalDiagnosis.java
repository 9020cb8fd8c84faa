/*
 * Holds one diagnosis dictionary entry: the ICD10 code with three name variants, the SICD name and
 * code, the national disease code, flags for gender, cancer, infection and traditional diagnosis,
 * and operator, ordering and date fields. Every field is a String with a plain getter and setter.
 * Nothing is validated, converted or derived, so an entry holds only what its setters were given,
 * and unset fields stay null. Because the class is Serializable, all of these Strings are part of
 * its serialized form.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 手术诊断
 */
public class SurgicalDiagnosis implements Serializable {

    /**
     * 适用性别
     */
    private String applicableGender;

    /**
     * 恶性肿瘤形态学
     */
    private String cancerFlag;

    /**
     * 分类
     */
    private String category;

    /**
     * 死亡原因疾病编码
     */
    private String deathReason;

    /**
     * 国家疾病编码
     */
    private String diseaseCode;

    /**
     * 疾病标识
     */
    private String diseaseFlag;

    /**
     * 本院疾病等级
     */
    private String hospitalLevel;

    /**
     * ICD10编码
     */
    private String icdCode;

    /**
     * ICD10中文名称
     */
    private String icdName;

    /**
     * ICD10英文名称
     */
    private String icdName2;

    /**
     * ICD10别名
     */
    private String icdName3;

    /**
     * 传染病标志代码
     */
    private String infectFlag;

    /**
     * 手术时间
     */
    private String operatingTime;

    /**
     * 手术操作码
     */
    private String operatingType;

    /**
     * 操作员代码
     */
    private String operatorCode;

    /**
     * 操作员名称
     */
    private String operatorName;

    /**
     * 拼音码
     */
    private String pinYiCode;

    /**
     * 顺序号
     */
    private String sequenceNo;

    /**
     * 序号
     */
    private String serialNumber;

    /**
     * 标准日期
     */
    private String standardDate;

    /**
     * 统计字段
     */
    private String statisticalCode;

    /**
     * 中医诊断标志代码
     */
    private String traditionalFlag;

    /**
     * 有效状态
     */
    private String validState;

    /**
     * 五笔码
     */
    private String wuBiCode;

    /**
     * SICD中文名称
     */
    private String sICD;

    /**
     * SICD编码
     */
    private String sICDCode;

    public String getApplicableGender() {
        return applicableGender;
    }

    public String getCancerFlag() {
        return cancerFlag;
    }

    public String getCategory() {
        return category;
    }

    public String getDeathReason() {
        return deathReason;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public String getDiseaseFlag() {
        return diseaseFlag;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public String getIcdCode() {
        return icdCode;
    }

    public String getIcdName() {
        return icdName;
    }

    /**
     * icdName, icdName2 and icdName3 are separate fields that are set independently, and none
     * falls back to another. A caller that wants a display name must choose among them and handle
     * null itself.
     */
    public String getIcdName2() {
        return icdName2;
    }

    public String getIcdName3() {
        return icdName3;
    }

    public String getInfectFlag() {
        return infectFlag;
    }

    /**
     * The time is kept as text with no format fixed here. Callers that need arithmetic on it must
     * parse it first.
     */
    public String getOperatingTime() {
        return operatingTime;
    }

    public String getOperatingType() {
        return operatingType;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * The name is spelled pinYiCode here but pinYinCode in NonDrugInfo. Code that copies or maps
     * between the two classes by property name must pair these two by hand.
     */
    public String getPinYiCode() {
        return pinYiCode;
    }

    /**
     * Both sequenceNo and serialNumber are text. Sorting entries by either as strings orders them
     * by characters, so "10" sorts before "9" unless the values are parsed or zero-padded.
     */
    public String getSequenceNo() {
        return sequenceNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returned exactly as stored. No date format is enforced here, so any parsing must cope with
     * whatever text was set.
     */
    public String getStandardDate() {
        return standardDate;
    }

    public String getStatisticalCode() {
        return statisticalCode;
    }

    public String getTraditionalFlag() {
        return traditionalFlag;
    }

    /**
     * Like validState in OperatorBaseInfo, this is plain text with no allowed values enforced.
     * Compare it with equals and expect null when it was never set.
     */
    public String getValidState() {
        return validState;
    }

    public String getWuBiCode() {
        return wuBiCode;
    }

    /**
     * The lowercase s after get matches the field name sICD. Under JavaBeans naming rules this
     * accessor yields the property sICD, while renaming it to getSICD would yield SICD. That would
     * change the name that accessor-based mapping tools use.
     */
    public String getsICD() {
        return sICD;
    }

    public String getsICDCode() {
        return sICDCode;
    }

    public void setApplicableGender(String applicableGender) {
        this.applicableGender = applicableGender;
    }

    public void setCancerFlag(String cancerFlag) {
        this.cancerFlag = cancerFlag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDeathReason(String deathReason) {
        this.deathReason = deathReason;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public void setDiseaseFlag(String diseaseFlag) {
        this.diseaseFlag = diseaseFlag;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public void setIcdCode(String icdCode) {
        this.icdCode = icdCode;
    }

    public void setIcdName(String icdName) {
        this.icdName = icdName;
    }

    public void setIcdName2(String icdName2) {
        this.icdName2 = icdName2;
    }

    public void setIcdName3(String icdName3) {
        this.icdName3 = icdName3;
    }

    public void setInfectFlag(String infectFlag) {
        this.infectFlag = infectFlag;
    }

    public void setOperatingTime(String operatingTime) {
        this.operatingTime = operatingTime;
    }

    public void setOperatingType(String operatingType) {
        this.operatingType = operatingType;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPinYiCode(String pinYiCode) {
        this.pinYiCode = pinYiCode;
    }

    public void setSequenceNo(String sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStandardDate(String standardDate) {
        this.standardDate = standardDate;
    }

    public void setStatisticalCode(String statisticalCode) {
        this.statisticalCode = statisticalCode;
    }

    public void setTraditionalFlag(String traditionalFlag) {
        this.traditionalFlag = traditionalFlag;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }

    public void setWuBiCode(String wuBiCode) {
        this.wuBiCode = wuBiCode;
    }

    public void setsICD(String sICD) {
        this.sICD = sICD;
    }

    public void setsICDCode(String sICDCode) {
        this.sICDCode = sICDCode;
    }
}
