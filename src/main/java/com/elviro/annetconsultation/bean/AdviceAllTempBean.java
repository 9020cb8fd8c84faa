/*
 * Holds one row of advice data as eight plain String fields, filled either by the all-argument
 * constructor or field by field through setters. Nothing is validated or converted, so dates stay
 * as whatever text the caller supplies.
 */
package com.elviro.annetconsultation.bean;

public class AdviceAllTempBean {
    /**
     * No field has an initialiser, so every value is null until set, unlike the sibling beans that
     * start at empty strings.
     */
    private String titleDate;
    private String adviceName;
    private String dosage;
    private String usage;
    private String frequency;
    private String startDate;
    private String endDate;

    /**
     * Stored as a String, so callers compare it as text; no boolean conversion happens here.
     */
    private String isMade;

    /**
     * Leaves all eight fields null.
     */
    public AdviceAllTempBean() {
    }

    public String getAdviceName() {
        return adviceName;
    }

    public String getDosage() {
        return dosage;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getIsMade() {
        return isMade;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitleDate() {
        return titleDate;
    }

    public String getUsage() {
        return usage;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIsMade(String isMade) {
        this.isMade = isMade;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, so an unset bean renders as titleDate=null and so
        // on.
        return "AdviceAllTempBean [titleDate=" + titleDate + ", adviceName=" + adviceName + ", dosage=" + dosage + ", usage=" + usage + ", frequency=" + frequency + ", startDate=" + startDate + ", endDate=" + endDate + ", isMade=" + isMade + "]";
    }

    /**
     * All eight parameters are Strings assigned in declaration order, so passing arguments out of
     * order compiles but silently stores them in the wrong fields.
     */
    public AdviceAllTempBean(String titleDate, String adviceName, String dosage, String usage, String frequency, String startDate, String endDate, String isMade) {
        this.titleDate = titleDate;
        this.adviceName = adviceName;
        this.dosage = dosage;
        this.usage = usage;
        this.frequency = frequency;
        this.startDate = startDate;
        this.endDate = endDate;
        this.isMade = isMade;
    }

}
