/*
 * Describes one photo attachment of a patient, with its labels, for exchange as JSON through Gson,
 * plus localPath and isSelect. The @Expose marks take effect only when the Gson instance is built
 * with excludeFieldsWithoutExposeAnnotation. In that case id, localPath and isSelect are read from
 * JSON but never written to it, while the other fields go both ways.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java serialization uses one derived from the class shape,
 * and any field change breaks reading older serialized objects.
 */
public class PhotoModeAttachment implements Serializable {
    /**
     * 附件id
     */
    @Expose(serialize = false)
    private String id = "";
    /**
     * 机构编码
     */
    @Expose
    private String orgCode = "";
    /**
     * 就诊人唯一识别码
     */
    @Expose
    private String patientSno = "";
    /**
     * 附件地址
     */
    @Expose
    private String attachmentUrl = "";
    /**
     * 文件类型
     */
    @Expose
    private String attachmentType = "2";
    /**
     * 所有人
     */
    @Expose
    private String attachmentOwner = "";
    /**
     * 文件备注信息
     */
    @Expose
    private String remark = "";

    /**
     * 附件标签列表
     */
    @Expose
    private ArrayList<PhotoLabel> photoLabels = new ArrayList<>();

    @Expose(serialize = false)
    private String localPath = "";

    @Expose(serialize = false)
    private boolean isSelect = false;

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    /**
     * Returns the live list, so labels added through it change this object; setPhotoLabels can
     * replace the list, even with null.
     */
    public ArrayList<PhotoLabel> getPhotoLabels() {
        return photoLabels;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Gson reads and writes fields directly, so the JSON key is the field name isSelect, not a
     * name taken from these accessors.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    /**
     * Replaces the "2" default that a new object carries.
     */
    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPhotoLabels(ArrayList<PhotoLabel> photoLabels) {
        this.photoLabels = photoLabels;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
