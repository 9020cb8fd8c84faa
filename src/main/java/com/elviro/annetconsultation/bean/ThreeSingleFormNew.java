/*
 * Holds one dated set of bedside readings and observations as plain String fields, so the whole
 * form can be passed around or written with Java serialization. Each getter returns its field and
 * each setter overwrites it, with no parsing, range check or unit conversion. Pressures, volumes
 * and counts therefore keep whatever text the caller supplied. No field has an initializer, so
 * anything never set reads back as null, and code that formats or parses these values must handle
 * that.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization needs no further serializable types to write an
 * instance.
 */
public class ThreeSingleFormNew implements Serializable {

    /**
     * Kept as text with no enforced format, so ordering or comparing forms by this value depends
     * on the format the producer used.
     */
    private String recordDate;//记录日期
    private String days;//天
    private String amBldPressure;//收缩压
    private String subpressureDrec;//舒张压
    private String rest;//休克
    private String input;//入院入量
    private String bile;//引流
    private String urineVolume;//尿量
    private String stoolTimes;//大便次数
    private String othersA;//其他
    private String gastrointestinal;  //消化道症状
    private String sksc; //神经科症状
    private String afterOpsDays; //术后天数
    private String sensitive;//敏感
    private String chest; //精神状态
    /**
     * Height and weight carry no unit, so the unit is whatever the producer used.
     */
    private String height;
    private String weight;
    /**
     * XTTS and SZCX keep their capitals in the accessors (getXTTS, setSZCX), so bean introspection
     * reports them under the same upper-case property names.
     */
    private String XTTS; //胸痛时伴随症状
    private String SZCX; //胸痛性质与 程度
    private String ch;//药品类别

    /**
     * Nothing links the position and site fields to any particular reading in this form.
     */
    private String condPos;//体位
    private String condMeasure;//测量部位

    /**
     * Getters return the stored reference directly; a field that was never set yields null.
     */
    public String getAfterOpsDays() {
        return afterOpsDays;
    }

    public String getAmBldPressure() {
        return amBldPressure;
    }

    public String getBile() {
        return bile;
    }

    public String getCh() {
        return ch;
    }

    public String getChest() {
        return chest;
    }

    public String getCondMeasure() {
        return condMeasure;
    }

    public String getCondPos() {
        return condPos;
    }

    public String getDays() {
        return days;
    }

    public String getGastrointestinal() {
        return gastrointestinal;
    }

    public String getHeight() {
        return height;
    }

    public String getInput() {
        return input;
    }

    public String getOthersA() {
        return othersA;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getRest() {
        return rest;
    }

    public String getSZCX() {
        return SZCX;
    }

    public String getSensitive() {
        return sensitive;
    }

    public String getSksc() {
        return sksc;
    }

    public String getStoolTimes() {
        return stoolTimes;
    }

    public String getSubpressureDrec() {
        return subpressureDrec;
    }

    public String getUrineVolume() {
        return urineVolume;
    }

    public String getWeight() {
        return weight;
    }

    public String getXTTS() {
        return XTTS;
    }

    /**
     * Setters accept any text, including null or an empty string, and store it unchanged,
     * replacing the earlier value.
     */
    public void setAfterOpsDays(String afterOpsDays) {
        this.afterOpsDays = afterOpsDays;
    }

    public void setAmBldPressure(String amBldPressure) {
        this.amBldPressure = amBldPressure;
    }

    public void setBile(String bile) {
        this.bile = bile;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }

    public void setCondMeasure(String condMeasure) {
        this.condMeasure = condMeasure;
    }

    public void setCondPos(String condPos) {
        this.condPos = condPos;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setGastrointestinal(String gastrointestinal) {
        this.gastrointestinal = gastrointestinal;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOthersA(String othersA) {
        this.othersA = othersA;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public void setSZCX(String SZCX) {
        this.SZCX = SZCX;
    }

    public void setSensitive(String sensitive) {
        this.sensitive = sensitive;
    }

    public void setSksc(String sksc) {
        this.sksc = sksc;
    }

    public void setStoolTimes(String stoolTimes) {
        this.stoolTimes = stoolTimes;
    }

    public void setSubpressureDrec(String subpressureDrec) {
        this.subpressureDrec = subpressureDrec;
    }

    public void setUrineVolume(String urineVolume) {
        this.urineVolume = urineVolume;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setXTTS(String XTTS) {
        this.XTTS = XTTS;
    }
}
