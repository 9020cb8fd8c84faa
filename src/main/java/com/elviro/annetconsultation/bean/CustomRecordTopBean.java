/*
 * Holds one named group of attachments for the custom grouping of visit records: a group code, a
 * display name and the attachments in that group, each readable and replaceable through plain
 * accessors.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊记录自定义分组的bean
 */
public class CustomRecordTopBean {

    private String groupCode = "";
    private String groupName = "";
    private List<Attachment> attachments = new ArrayList<>();

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here; a
     * null argument replaces the empty defaults set on the fields.
     */
    public CustomRecordTopBean(String groupCode, String groupName, List<Attachment> attachments) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.attachments = attachments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String toString() {
        return "CustomRecordTopBean{" +
                "groupCode='" + groupCode + '\'' +
                ", groupName='" + groupName + '\'' +
                ", attachments=" + attachments +
                '}';
    }
}
