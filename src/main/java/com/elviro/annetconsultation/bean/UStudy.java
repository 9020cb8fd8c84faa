/*
 * Holds one study entry as twenty-eight String fields: twenty-five upper-case ones and three
 * lower-case ones for item name, record id and sub-item id. Every accessor is a direct read or
 * write, and its name repeats the field name exactly, underscores and capitals included. No field
 * has an initializer, so any value never set is null. A URecord holds one instance through
 * setuStudy.
 */
package com.elviro.annetconsultation.bean;

public class UStudy {

    /**
     * The FEXAM_ fields describe the examination itself; codes and flags such as FEXAM_EMERGENT
     * and FEXAM_RESULT_CODE are kept as raw text and never parsed or validated here.
     */
    private String FEXAMDESC;
    private String FEXAMID;
    private String FEXAM_DEPT;
    private String FEXAM_DEPT_CODE;
    private String FEXAM_EMERGENT;
    private String FEXAM_KIND;
    private String FEXAM_METHOD;
    private String FEXAM_MODALITY;
    private String FEXAM_PART;
    private String FEXAM_REPORTO;
    /**
     * Report date and report time are separate strings, so sorting or comparing by the report
     * moment needs the caller to combine both.
     */
    private String FEXAM_REPORT_DATE;
    private String FEXAM_REPORT_TIME;
    private String FEXAM_RESULT_CODE;
    private String FEXAM_TIME;
    /**
     * Doctors are stored as separate id and name pairs for the exec, sub and verify roles; nothing
     * keeps an id and its name in step when only one of them is set.
     */
    private String FEXEC_DOCTOR_ID;
    private String FEXEC_DOCTOR_NAME;
    private String FIMAGE_DESC;
    /**
     * FIN_DATE and FVERIFY_TIME are free text like the rest; no date format is enforced.
     */
    private String FIN_DATE;
    private String FSUB_DEPT_ID;
    private String FSUB_DEPT_NAME;
    private String FSUB_DOCTOR_ID;
    private String FSUB_DOCTOR_NAME;
    private String FVERIFY_DOCTOR_ID;
    private String FVERIFY_DOCTOR_NAME;
    private String FVERIFY_TIME;
    /**
     * recordid shares its name with Uattachment.recordid, but neither class checks that these
     * values match each other or URecord.id.
     */
    private String itemname;
    private String recordid;
    private String subitemid;

    /**
     * Getter names copy the field names verbatim, for example getFEXAM_DEPT_CODE, so bean
     * introspection reports properties under those capitalised names.
     */
    public String getFEXAMDESC() {
        return FEXAMDESC;
    }

    public String getFEXAMID() {
        return FEXAMID;
    }

    public String getFEXAM_DEPT() {
        return FEXAM_DEPT;
    }

    public String getFEXAM_DEPT_CODE() {
        return FEXAM_DEPT_CODE;
    }

    public String getFEXAM_EMERGENT() {
        return FEXAM_EMERGENT;
    }

    public String getFEXAM_KIND() {
        return FEXAM_KIND;
    }

    public String getFEXAM_METHOD() {
        return FEXAM_METHOD;
    }

    public String getFEXAM_MODALITY() {
        return FEXAM_MODALITY;
    }

    public String getFEXAM_PART() {
        return FEXAM_PART;
    }

    public String getFEXAM_REPORTO() {
        return FEXAM_REPORTO;
    }

    public String getFEXAM_REPORT_DATE() {
        return FEXAM_REPORT_DATE;
    }

    public String getFEXAM_REPORT_TIME() {
        return FEXAM_REPORT_TIME;
    }

    public String getFEXAM_RESULT_CODE() {
        return FEXAM_RESULT_CODE;
    }

    public String getFEXAM_TIME() {
        return FEXAM_TIME;
    }

    public String getFEXEC_DOCTOR_ID() {
        return FEXEC_DOCTOR_ID;
    }

    public String getFEXEC_DOCTOR_NAME() {
        return FEXEC_DOCTOR_NAME;
    }

    public String getFIMAGE_DESC() {
        return FIMAGE_DESC;
    }

    public String getFIN_DATE() {
        return FIN_DATE;
    }

    public String getFSUB_DEPT_ID() {
        return FSUB_DEPT_ID;
    }

    public String getFSUB_DEPT_NAME() {
        return FSUB_DEPT_NAME;
    }

    public String getFSUB_DOCTOR_ID() {
        return FSUB_DOCTOR_ID;
    }

    public String getFSUB_DOCTOR_NAME() {
        return FSUB_DOCTOR_NAME;
    }

    public String getFVERIFY_DOCTOR_ID() {
        return FVERIFY_DOCTOR_ID;
    }

    public String getFVERIFY_DOCTOR_NAME() {
        return FVERIFY_DOCTOR_NAME;
    }

    public String getFVERIFY_TIME() {
        return FVERIFY_TIME;
    }

    public String getItemname() {
        return itemname;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getSubitemid() {
        return subitemid;
    }

    /**
     * Setters store the argument unchanged, null included, and overwrite the previous value.
     */
    public void setFEXAMDESC(String FEXAMDESC) {
        this.FEXAMDESC = FEXAMDESC;
    }

    public void setFEXAMID(String FEXAMID) {
        this.FEXAMID = FEXAMID;
    }

    public void setFEXAM_DEPT(String FEXAM_DEPT) {
        this.FEXAM_DEPT = FEXAM_DEPT;
    }

    public void setFEXAM_DEPT_CODE(String FEXAM_DEPT_CODE) {
        this.FEXAM_DEPT_CODE = FEXAM_DEPT_CODE;
    }

    public void setFEXAM_EMERGENT(String FEXAM_EMERGENT) {
        this.FEXAM_EMERGENT = FEXAM_EMERGENT;
    }

    public void setFEXAM_KIND(String FEXAM_KIND) {
        this.FEXAM_KIND = FEXAM_KIND;
    }

    public void setFEXAM_METHOD(String FEXAM_METHOD) {
        this.FEXAM_METHOD = FEXAM_METHOD;
    }

    public void setFEXAM_MODALITY(String FEXAM_MODALITY) {
        this.FEXAM_MODALITY = FEXAM_MODALITY;
    }

    public void setFEXAM_PART(String FEXAM_PART) {
        this.FEXAM_PART = FEXAM_PART;
    }

    public void setFEXAM_REPORTO(String FEXAM_REPORTO) {
        this.FEXAM_REPORTO = FEXAM_REPORTO;
    }

    public void setFEXAM_REPORT_DATE(String FEXAM_REPORT_DATE) {
        this.FEXAM_REPORT_DATE = FEXAM_REPORT_DATE;
    }

    public void setFEXAM_REPORT_TIME(String FEXAM_REPORT_TIME) {
        this.FEXAM_REPORT_TIME = FEXAM_REPORT_TIME;
    }

    public void setFEXAM_RESULT_CODE(String FEXAM_RESULT_CODE) {
        this.FEXAM_RESULT_CODE = FEXAM_RESULT_CODE;
    }

    public void setFEXAM_TIME(String FEXAM_TIME) {
        this.FEXAM_TIME = FEXAM_TIME;
    }

    public void setFEXEC_DOCTOR_ID(String FEXEC_DOCTOR_ID) {
        this.FEXEC_DOCTOR_ID = FEXEC_DOCTOR_ID;
    }

    public void setFEXEC_DOCTOR_NAME(String FEXEC_DOCTOR_NAME) {
        this.FEXEC_DOCTOR_NAME = FEXEC_DOCTOR_NAME;
    }

    public void setFIMAGE_DESC(String FIMAGE_DESC) {
        this.FIMAGE_DESC = FIMAGE_DESC;
    }

    public void setFIN_DATE(String FIN_DATE) {
        this.FIN_DATE = FIN_DATE;
    }

    public void setFSUB_DEPT_ID(String FSUB_DEPT_ID) {
        this.FSUB_DEPT_ID = FSUB_DEPT_ID;
    }

    public void setFSUB_DEPT_NAME(String FSUB_DEPT_NAME) {
        this.FSUB_DEPT_NAME = FSUB_DEPT_NAME;
    }

    public void setFSUB_DOCTOR_ID(String FSUB_DOCTOR_ID) {
        this.FSUB_DOCTOR_ID = FSUB_DOCTOR_ID;
    }

    public void setFSUB_DOCTOR_NAME(String FSUB_DOCTOR_NAME) {
        this.FSUB_DOCTOR_NAME = FSUB_DOCTOR_NAME;
    }

    public void setFVERIFY_DOCTOR_ID(String FVERIFY_DOCTOR_ID) {
        this.FVERIFY_DOCTOR_ID = FVERIFY_DOCTOR_ID;
    }

    public void setFVERIFY_DOCTOR_NAME(String FVERIFY_DOCTOR_NAME) {
        this.FVERIFY_DOCTOR_NAME = FVERIFY_DOCTOR_NAME;
    }

    public void setFVERIFY_TIME(String FVERIFY_TIME) {
        this.FVERIFY_TIME = FVERIFY_TIME;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setSubitemid(String subitemid) {
        this.subitemid = subitemid;
    }
}
