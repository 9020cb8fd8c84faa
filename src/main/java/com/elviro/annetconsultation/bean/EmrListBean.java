/*
 * Holds one template record made of a template ID, creation time, creator, template name,
 * modification time, group name and group ID, all strings that default to "". EMRGroup keeps a
 * list of these. Nothing in this class ties GROUPID or GROUPNAME to the EMRGroup that holds the
 * bean.
 */
package com.elviro.annetconsultation.bean;

/**
 * 病历内容中存取其他考核的ID对象
 */

public class EmrListBean {
    private String EMRID="";    //模板id
    /**
     * Times are kept as text with no format check, so sorting or comparing them depends on how the
     * caller parses them.
     */
    private String CREATETIME="";//创建时间
    private String CREATOR="";   //创建者
    private String EMRNAME="";   //模板名称
    private String MODIFYTIME="";//修改时间
    private String GROUPNAME="";   //分组名称
    private String GROUPID="";   //分组id

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getCREATOR() {
        return CREATOR;
    }

    public String getEMRID() {
        return EMRID;
    }

    public String getEMRNAME() {
        return EMRNAME;
    }

    public String getGROUPID() {
        return GROUPID;
    }

    public String getGROUPNAME() {
        return GROUPNAME;
    }

    public String getMODIFYTIME() {
        return MODIFYTIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public void setCREATOR(String CREATOR) {
        this.CREATOR = CREATOR;
    }

    public void setEMRID(String EMRID) {
        this.EMRID = EMRID;
    }

    public void setEMRNAME(String EMRNAME) {
        this.EMRNAME = EMRNAME;
    }

    public void setGROUPID(String GROUPID) {
        this.GROUPID = GROUPID;
    }

    public void setGROUPNAME(String GROUPNAME) {
        this.GROUPNAME = GROUPNAME;
    }

    public void setMODIFYTIME(String MODIFYTIME) {
        this.MODIFYTIME = MODIFYTIME;
    }

    /**
     * Prints all seven fields in declaration order, each in single quotes; EMRGroup's toString
     * uses this output when it prints its list.
     */
    @Override
    public String toString() {
        return "EmrListBean{" +
                "EMRID='" + EMRID + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", CREATOR='" + CREATOR + '\'' +
                ", EMRNAME='" + EMRNAME + '\'' +
                ", MODIFYTIME='" + MODIFYTIME + '\'' +
                ", GROUPNAME='" + GROUPNAME + '\'' +
                ", GROUPID='" + GROUPID + '\'' +
                '}';
    }
}
