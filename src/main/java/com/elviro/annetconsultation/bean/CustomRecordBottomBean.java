/*
 * Groups a code, a name, an image URL and an attachment, all set by the only constructor; toString
 * prints all four stored values.
 */
package com.elviro.annetconsultation.bean;

public class CustomRecordBottomBean {

    private String groupCode = "";//影像图谱group编号
    private String groupName = "";//疾病名称
    private String imageUrl = "";//疾病图片缩略图
    private Attachment attachment;

    public CustomRecordBottomBean(String groupCode, String groupName, String imageUrl, Attachment attachment) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.imageUrl = imageUrl;
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * The URL comes from the attachment, not from the imageUrl field. A null attachment makes this
     * throw NullPointerException, and a value passed to setImageUrl appears only in toString.
     */
    public String getImageUrl() {
        return attachment.getAttachmentUrl();
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "CustomRecordBottomBean{" +
                "groupCode='" + groupCode + '\'' +
                ", groupName='" + groupName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", attachment=" + attachment +
                '}';
    }
}
