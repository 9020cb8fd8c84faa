/*
 * Holds a second set of readings for a record date as plain strings: stool times, weight, urine
 * volume, two blood pressure values, input, a skin test entry and the free fields othersA and
 * othersB. Unlike ThreeSingle it has no parsing step, so every value stays text and callers
 * convert it themselves. No field has a default, so an unset value is null rather than "".
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class ThreeSingleForm implements Serializable{

    private String stoolTimes;
    private String weight;
    private String urineVolume;
    /**
     * Each blood pressure value is one string. Splitting it into separate numbers is left to the
     * caller.
     */
    private String amBldPressure;
    private String othersB;
    private String othersA;
    private String input;
    private String pmBldPressure;
    /**
     * recordDate is raw text that this class never parses, whereas ThreeSingle.parseThreeSingle
     * runs its date through StringUtils.parseDateTime.
     */
    private String recordDate;
    private String skinTest;

    public String getAmBldPressure() {
        return amBldPressure;
    }

    public String getInput() {
        return input;
    }

    public String getOthersA() {
        return othersA;
    }

    public String getOthersB() {
        return othersB;
    }

    public String getPmBldPressure() {
        return pmBldPressure;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getSkinTest() {
        return skinTest;
    }

    public String getStoolTimes() {
        return stoolTimes;
    }

    public String getUrineVolume() {
        return urineVolume;
    }

    public String getWeight() {
        return weight;
    }

    public void setAmBldPressure(String amBldPressure) {
        this.amBldPressure = amBldPressure;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setOthersA(String othersA) {
        this.othersA = othersA;
    }

    public void setOthersB(String othersB) {
        this.othersB = othersB;
    }

    public void setPmBldPressure(String pmBldPressure) {
        this.pmBldPressure = pmBldPressure;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setSkinTest(String skinTest) {
        this.skinTest = skinTest;
    }

    public void setStoolTimes(String stoolTimes) {
        this.stoolTimes = stoolTimes;
    }

    public void setUrineVolume(String urineVolume) {
        this.urineVolume = urineVolume;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
