/*
 * Holds the listing data for one PDF record: group id and name, record id and title, creator,
 * creation time and modification time, all strings with setters, getters and a toString. Every
 * field starts empty, so getters return "" rather than null until a setter stores a value; a null
 * passed to a setter comes back as null. Times are not parsed; they stay in whatever text form the
 * caller supplies.
 */
package com.elviro.annetconsultation.bean;

/**
 * PDF类型bean类
 */
public class RecordPDFBean {
    private String groupId = "";

    private String groupName = "";

    private String recordId = "";

    private String recordTitle = "";

    private String creator = "";

    /**
     * The field and its accessors are spelled creatTime, without the "e", so getCreatTime and
     * setCreatTime are the names to call.
     */
    private String creatTime = "";

    private String modifyTime = "";

    public String getCreatTime() {
        return creatTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    @Override
    public String toString() {
        return "RecordPDFBean{" +
                "groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", recordId='" + recordId + '\'' +
                ", recordTitle='" + recordTitle + '\'' +
                ", creator='" + creator + '\'' +
                ", creatTime='" + creatTime + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                '}';
    }
}
