/*
 * Pairs a modality label with one PacsSummaryBean, filled either through the all-arguments
 * constructor or through the no-argument constructor and the setters.
 */
package com.elviro.annetconsultation.bean;

public class PacsSummaryTypeBean {
    private String examineModality;
    private PacsSummaryBean pacsSummaryBean;

    public PacsSummaryTypeBean() {
    }

    public String getExamineModality() {
        return examineModality;
    }

    public PacsSummaryBean getPacsSummaryBean() {
        return pacsSummaryBean;
    }

    public void setExamineModality(String examineModality) {
        this.examineModality = examineModality;
    }

    public void setPacsSummaryBean(PacsSummaryBean pacsSummaryBean) {
        this.pacsSummaryBean = pacsSummaryBean;
    }

    @Override
    public String toString() {
        return "PacsSummaryTypeBeans [examineModality=" + examineModality + ", pacsSummaryBean=" + pacsSummaryBean + "]";
    }

    /**
     * Stores both references as given; either may be null, and toString then prints null for it.
     */
    public PacsSummaryTypeBean(String examineModality, PacsSummaryBean pacsSummaryBean) {
        this.examineModality = examineModality;
        this.pacsSummaryBean = pacsSummaryBean;
    }

}
