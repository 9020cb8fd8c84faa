/*
 * Carries one remote-round attachment as plain strings, each starting empty rather than null. The
 * @Expose marks tell a Gson instance built to honor them to read all five fields from JSON but
 * write out only the type, URL and attribute, so outgoing JSON leaves out the round id and create
 * date.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RemoteRoundAttachment implements Serializable {
    @Expose(serialize = false)
    private String remoteRoundId = "";
    @Expose
    private String attachmentType = "";
    @Expose
    private String attachmentUrl = "";
    @Expose
    private String attachmentAttribute = "";
    @Expose(serialize = false)
    private String createDate = "";

    public String getAttachmentAttribute() {
        return attachmentAttribute;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRemoteRoundId() {
        return remoteRoundId;
    }

    public void setAttachmentAttribute(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setRemoteRoundId(String remoteRoundId) {
        this.remoteRoundId = remoteRoundId;
    }

    /**
     * Prints all five fields, including the two that Gson does not write out.
     */
    @Override
    public String toString() {
        return "RemoteRoundAttachment{" +
                "remoteRoundId='" + remoteRoundId + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", attachmentAttribute='" + attachmentAttribute + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
