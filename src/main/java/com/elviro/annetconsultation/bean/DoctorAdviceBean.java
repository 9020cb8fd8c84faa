/*
 * Carries one medical order as a set of strings: inpatient number, order number, long-term or
 * temporary class, usage, drug group, drug name, start and end times, single dose and frequency.
 * Which constructor is used decides what gets filled. The ten-argument form leaves sno null, the
 * eleven-argument form also sets sno, and the no-argument form leaves every field null. No
 * constructor sets creator, so code that reads getCreator must allow for null.
 */
package com.elviro.annetconsultation.bean;

/**
 * 医嘱对象
 */
public class DoctorAdviceBean {
    /**
     * There is no initializer and no constructor parameter for this field, so it stays null unless
     * setCreator is called.
     */
    private String creator; //创建者
    private String fehrid;//住院号
    private String forderid;//医嘱号
    private String forder_class;//长期/临时
    private String fusage;//自定义用法
    private String fdrug_group;//组号；
    private String fdrug_name;//药物名称
    private String forder_start_date;//医嘱起始时间
    private String forder_end_date;//医嘱结束时间
    private String fonce_dose;//一次剂量
    private String fdrug_avge;//频率
    /**
     * Filled only by the eleven-argument constructor or by setSno; null otherwise.
     */
    private String sno;
    /**
     * Copies the ten order fields in parameter order. Every value is a String, so swapping two
     * arguments, such as the start and end dates, compiles without error and stores them in the
     * wrong fields.
     */
    public DoctorAdviceBean(String fehrid, String forderid, String forder_class, String fusage, String fdrug_group
                    , String fdrug_name, String forder_start_date, String forder_end_date, String fonce_dose, String fdrug_avge){
        this.fehrid = fehrid;
        this.forderid = forderid;
        this.forder_class = forder_class;
        this.fusage = fusage;
        this.fdrug_group = fdrug_group;
        this.fdrug_name = fdrug_name;
        this.forder_start_date = forder_start_date;
        this.forder_end_date = forder_end_date;
        this.fonce_dose = fonce_dose;
        this.fdrug_avge = fdrug_avge;
    }

    public String getCreator() {
        return creator;
    }

    public String getFdrug_avge() {
        return fdrug_avge;
    }

    public String getFdrug_group() {
        return fdrug_group;
    }

    public String getFdrug_name() {
        return fdrug_name;
    }

    public String getFehrid() {
        return fehrid;
    }

    public String getFonce_dose() {
        return fonce_dose;
    }

    public String getForder_class() {
        return forder_class;
    }

    public String getForder_end_date() {
        return forder_end_date;
    }

    public String getForder_start_date() {
        return forder_start_date;
    }

    public String getForderid() {
        return forderid;
    }

    public String getFusage() {
        return fusage;
    }

    public String getSno() {
        return sno;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setFdrug_avge(String fdrug_avge) {
        this.fdrug_avge = fdrug_avge;
    }

    public void setFdrug_group(String fdrug_group) {
        this.fdrug_group = fdrug_group;
    }

    public void setFdrug_name(String fdrug_name) {
        this.fdrug_name = fdrug_name;
    }

    public void setFehrid(String fehrid) {
        this.fehrid = fehrid;
    }

    public void setFonce_dose(String fonce_dose) {
        this.fonce_dose = fonce_dose;
    }

    public void setForder_class(String forder_class) {
        this.forder_class = forder_class;
    }

    public void setForder_end_date(String forder_end_date) {
        this.forder_end_date = forder_end_date;
    }

    public void setForder_start_date(String forder_start_date) {
        this.forder_start_date = forder_start_date;
    }

    public void setForderid(String forderid) {
        this.forderid = forderid;
    }

    public void setFusage(String fusage) {
        this.fusage = fusage;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    /**
     * Leaves every field null, so each value must be supplied through a setter before use.
     */
    public DoctorAdviceBean(){

    }

    /**
     * Makes the same assignments as the ten-argument constructor and adds sno as the last
     * argument; creator is still left null.
     */
    public DoctorAdviceBean(String fehrid, String forderid, String forder_class, String fusage, String fdrug_group
            , String fdrug_name, String forder_start_date, String forder_end_date, String fonce_dose, String fdrug_avge, String sno){
        this.fehrid = fehrid;
        this.forderid = forderid;
        this.forder_class = forder_class;
        this.fusage = fusage;
        this.fdrug_group = fdrug_group;
        this.fdrug_name = fdrug_name;
        this.forder_start_date = forder_start_date;
        this.forder_end_date = forder_end_date;
        this.fonce_dose = fonce_dose;
        this.fdrug_avge = fdrug_avge;
        this.sno = sno;

    }
}
