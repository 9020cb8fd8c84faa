/*
 * Holds one remote round record: identifying strings for organisation, patient, office and user,
 * its state, text content, and the list of attachments belonging to it. Every string starts empty
 * and the list starts as an empty ArrayList, so a fresh instance returns no null until a setter
 * passes one. Two getter/setter pairs, getAttachments/setAttachments and
 * getRemoteRoundAttachments/setRemoteRoundAttachments, read and write the same field.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemoteRoundBean implements Serializable {
    private String id = "";
    private String orgCode = "";
    private String patientSno = "";
    private String officeId = "";
    private String userId = "";
    private String createDate = "";
    private String state = "";
    private String content = "";
    private String name = "";
    private String title = "";
    /**
     * The getters hand back this list itself, so adding to the returned list changes the bean; the
     * setters store the caller's list in the same way.
     */
    private List<RemoteRoundAttachment> attachments = new ArrayList<>();

    public List<RemoteRoundAttachment> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    /**
     * Returns the same list object as getAttachments, so changes made through either are seen by
     * both.
     */
    public List<RemoteRoundAttachment> getRemoteRoundAttachments() {
        return attachments;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttachments(List<RemoteRoundAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    /**
     * Replaces the one shared field, so a following getAttachments returns this same list.
     */
    public void setRemoteRoundAttachments(List<RemoteRoundAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The attachments part is rendered by List.toString, which calls
     * RemoteRoundAttachment.toString for each element.
     */
    @Override
    public String toString() {
        return "RemoteRoundBean{" +
                "id='" + id + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", officeId='" + officeId + '\'' +
                ", userId='" + userId + '\'' +
                ", createDate='" + createDate + '\'' +
                ", state='" + state + '\'' +
                ", content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", attachments=" + attachments +
                '}';
    }
}
