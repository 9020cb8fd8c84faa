/*
 * Describes one attachment of a medical record: attribute, type, remote URL, owner, a flag, voice
 * duration, owning record id, local file path, an upload result and a server-side attachment id.
 * The eight-argument constructor fills the descriptive fields, while isSuccess and
 * usermedicalAttachmentId are set only through their setters. Every value is a string except
 * isSuccess, which is a boxed Boolean.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 病历附件实体类
 */
@SuppressWarnings("all")
public class RecordAttachmentBean implements Serializable {


    /**
     * Field names start with a capital letter while the accessors follow the usual getX form
     * (getAttribute for Attribute), so field and property spellings differ in case.
     */
    private String Attribute;
    /**
     * 附件类型
     */
    private String Type;
    /**
     * 附件地址
     */
    private String Url;
    /**
     * 附件创建人
     */
    private String Owner;
    private String Flag;
    /**
     * 语音时长
     */
    private String VoiceTime;
    /**
     * 所属记录ID
     */
    private String RecordId;

    /**
     * 本地图片地址
     */
    private String AttachmentLocal;
    /**
     * true：成功    false：失败
     */
    private Boolean isSuccess = false;
    /**
     * 图片ID
     */
    private String usermedicalAttachmentId;


    /**
     * Leaves every string field null and isSuccess false.
     */
    public RecordAttachmentBean() {
    }

    /**
     * Parameters run attribute, type, url, owner, flag, voiceTime, recordId, attachmentLocal;
     * since all are strings, a swapped argument compiles unnoticed. isSuccess stays false and
     * usermedicalAttachmentId stays null.
     */
    public RecordAttachmentBean(String attribute, String type, String url, String owner, String flag, String voiceTime, String recordId, String attachmentLocal) {
        Attribute = attribute;
        Type = type;
        Url = url;
        Owner = owner;
        Flag = flag;
        VoiceTime = voiceTime;
        RecordId = recordId;
        AttachmentLocal = attachmentLocal;
    }

    public String getAttachmentLocal() {
        return AttachmentLocal;
    }

    public String getAttribute() {
        return Attribute;
    }

    public String getFlag() {
        return Flag;
    }

    public String getOwner() {
        return Owner;
    }

    public String getRecordId() {
        return RecordId;
    }

    /**
     * Returns the boxed value, false by default but null after setSuccess(null); unboxing a null
     * in a condition throws NullPointerException.
     */
    public Boolean getSuccess() {
        return isSuccess;
    }

    public String getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public String getUsermedicalAttachmentId() {
        return usermedicalAttachmentId;
    }

    public String getVoiceTime() {
        return VoiceTime;
    }

    public void setAttachmentLocal(String attachmentLocal) {
        AttachmentLocal = attachmentLocal;
    }

    public void setAttribute(String attribute) {
        Attribute = attribute;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setRecordId(String recordId) {
        RecordId = recordId;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUsermedicalAttachmentId(String usermedicalAttachmentId) {
        this.usermedicalAttachmentId = usermedicalAttachmentId;
    }

    public void setVoiceTime(String voiceTime) {
        VoiceTime = voiceTime;
    }

    @Override
    public String toString() {
        return "RecordAttachmentBean{" +
                "Attribute='" + Attribute + '\'' +
                ", Type='" + Type + '\'' +
                ", Url='" + Url + '\'' +
                ", Owner='" + Owner + '\'' +
                ", Flag='" + Flag + '\'' +
                ", VoiceTime='" + VoiceTime + '\'' +
                ", RecordId='" + RecordId + '\'' +
                ", AttachmentLocal='" + AttachmentLocal + '\'' +
                ", isSuccess=" + isSuccess +
                ", usermedicalAttachmentId='" + usermedicalAttachmentId + '\'' +
                '}';
    }
}
