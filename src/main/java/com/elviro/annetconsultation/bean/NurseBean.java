/*
 * Holds one nursing entry: a web address with its page title, display title and icon, the
 * organization and inpatient it belongs to, a record id, an out value and the group it is listed
 * under. All ten fields are text that starts as "", and every setter stores its argument
 * unchanged.
 */
package com.elviro.annetconsultation.bean;

/**
 * 护理信息
 */
public class NurseBean {

    /**
     * All fields default to "" rather than null, so callers reading an unset entry get empty text.
     */
    private String url = "";
    private String webTitle = "";
    private String title = "";
    private String icon = "";
    private String orgCode = "";
    private String inpatientID = "";

    private String recordID = "";
    private String out = "";

    /**
     * Group id and name are kept as two plain text fields with no link checked between them;
     * setting one does not change the other.
     */
    private String groupId = "";
    private String groupName = "";

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getIcon() {
        return icon;
    }

    public String getInpatientID() {
        return inpatientID;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOut() {
        return out;
    }

    public String getRecordID() {
        return recordID;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInpatientID(String inpatientID) {
        this.inpatientID = inpatientID;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order using the raw stored values.
        return "NurseBean{" +
                "url='" + url + '\'' +
                ", webTitle='" + webTitle + '\'' +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", inpatientID='" + inpatientID + '\'' +
                ", recordID='" + recordID + '\'' +
                ", out='" + out + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                '}';
    }
}
