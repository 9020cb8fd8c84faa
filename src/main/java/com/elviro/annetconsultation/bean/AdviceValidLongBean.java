/*
 * Stores the same eight String fields as AdviceAllTempBean and AdviceTodayTempBean, set through
 * the full constructor or one setter at a time; no date text is parsed or checked.
 */
package com.elviro.annetconsultation.bean;

public class AdviceValidLongBean {
    /**
     * Fields have no initialisers, so a bean from the no-arg constructor holds null in all eight.
     */
    private String titleDate;
    private String adviceName;
    private String dosage;
    private String usage;
    private String frequency;
    private String startDate;
    private String endDate;

    /**
     * Kept as free text; no boolean conversion or allowed-value check happens here.
     */
    private String isMade;

    /**
     * Leaves every field null; callers must set the ones they later read.
     */
    public AdviceValidLongBean() {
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
        // Unset fields appear as null in the output, not as empty text.
        return "AdviceValidLongBean [titleDate=" + titleDate + ", adviceName=" + adviceName + ", dosage=" + dosage + ", usage=" + usage + ", frequency=" + frequency + ", startDate=" + startDate + ", endDate=" + endDate + ", isMade=" + isMade + "]";
    }

    /**
     * Assigns the eight String parameters in field order; the compiler cannot catch swapped
     * arguments since every type matches.
     */
    public AdviceValidLongBean(String titleDate, String adviceName, String dosage, String usage, String frequency, String startDate, String endDate, String isMade) {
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
