/*
 * Describes one attachment, such as an audio clip or an image, and ties a consultation, medical or
 * referral record to a remote URL and a local file. It also carries client-side upload, download,
 * selection and progress state. Gson's @Expose drives JSON handling: when Gson is set to honour
 * it, the eight plainly exposed fields are both written and read. Fields marked serialize = false
 * are read from incoming JSON but never written out. Several String-only constructors fill
 * different subsets of fields, and every field they skip keeps its default.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * emr和消息中附件
 */
public class Attachment implements Serializable {
    /**
     * CONSULTATION_ATTACHMENT_ID	会诊附件ID
     * CONSULTATION_ID	会诊号
     * MEDICAL_ID	病历号
     * REFERRAL_ID	转诊号
     * ATTACHMENT_TYPE	附件类型
     * ATTACHMENT_URL	附件URL
     * ATTACHMENT_OWNER	附件所有者
     * ATTACHMENT_ATTRIBUTE	附件属性
     * VOICE_TIME  音频时长
     */
    @Expose
    private String consultationId = "";//会诊号
    /**
     * Together with consultationId above, the fields from here through medicalAttachmentId are
     * written to outgoing JSON, so they form the payload that identifies the attachment and its
     * location.
     */
    @Expose
    private String medicalId = "";//病历号
    @Expose
    private String referralId = "";//转诊号
    @Expose
    private String attachmentType = "";//附件类型
    @Expose
    private String attachmentUrl = "";//网络附件url
    @Expose
    private String attachmentOwner = "";//端
    @Expose
    private String attachmentAttribute = "";//文件名
    @Expose
    private String medicalAttachmentId = "";//病历号对应的文件id
    /**
     * From here on, every field has serialize = false: it is left out of any JSON this object
     * produces, though a Gson read can still fill it.
     */
    @Expose(serialize = false)
    private String consultationAttachmentId = "";//会诊附件ID
    @Expose(serialize = false)
    private String attachmentLocal = "";//本地附件
    @Expose(serialize = false)
    private String voiceTime = "";//语音时长
    /**
     * Defaults to the string 1 rather than empty. Only the constructors that take isMyVoice, or
     * setIsMyVoice, change it, so every other constructor leaves it at 1.
     */
    @Expose(serialize = false)
    private String isMyVoice = "1";//是否是我的声音 默认我的声音
    @Expose(serialize = false)
    private String recordId = "";//医案的记录号
    @Expose(serialize = false)
    private String flag = "";//UPDATE、INSERT、DELETE
    /**
     * The status flags are Boolean wrappers. A setter given null makes its getter return null, and
     * unboxing that in a condition throws NullPointerException.
     */
    @Expose(serialize = false)
    private Boolean isUpdateSuccess = false;//默认false
    @Expose(serialize = false)
    private Boolean isDownloadSuccess = false;//默认false
    @Expose(serialize = false)
    private Boolean isUpdateFinish = false;//文件上传是否完成：默认false
    @Expose(serialize = false)
    private Boolean isSelect = false;//默认false
    /**
     * progress is not included in toString, so logs of this object never show it.
     */
    @Expose(serialize = false)
    private int progress = 0;

    public Attachment() {
    }

    public String getAttachmentAttribute() {
        return attachmentAttribute;
    }

    public String getAttachmentLocal() {
        return attachmentLocal;
    }

    public String getAttachmentOwner() {
        return attachmentOwner;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getConsultationAttachmentId() {
        return consultationAttachmentId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    /**
     * Accessor names drop the is prefix of their Boolean fields; for example, getDownloadSuccess
     * and setDownloadSuccess read and write isDownloadSuccess.
     */
    public Boolean getDownloadSuccess() {
        return isDownloadSuccess;
    }

    public String getFlag() {
        return flag;
    }

    public String getIsMyVoice() {
        return isMyVoice;
    }

    public String getMedicalAttachmentId() {
        return medicalAttachmentId;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public int getProgress() {
        return progress;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getReferralId() {
        return referralId;
    }

    public Boolean getSelect() {
        return isSelect;
    }

    public Boolean getUpdateFinish() {
        return isUpdateFinish;
    }

    public Boolean getUpdateSuccess() {
        return isUpdateSuccess;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setAttachmentAttribute(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    public void setAttachmentLocal(String attachmentLocal) {
        this.attachmentLocal = attachmentLocal;
    }

    public void setAttachmentOwner(String attachmentOwner) {
        this.attachmentOwner = attachmentOwner;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setConsultationAttachmentId(String consultationAttachmentId) {
        this.consultationAttachmentId = consultationAttachmentId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setDownloadSuccess(Boolean downloadSuccess) {
        isDownloadSuccess = downloadSuccess;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIsMyVoice(String isMyVoice) {
        this.isMyVoice = isMyVoice;
    }

    public void setMedicalAttachmentId(String medicalAttachmentId) {
        this.medicalAttachmentId = medicalAttachmentId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setUpdateFinish(Boolean updateFinish) {
        isUpdateFinish = updateFinish;
    }

    /**
     * Recording any upload result also marks the upload finished. After setUpdateSuccess(false),
     * getUpdateFinish() returns true and getUpdateSuccess() returns false, while setUpdateFinish
     * alone never touches the success flag.
     */
    public void setUpdateSuccess(Boolean updateSuccess) {
        isUpdateFinish = true;
        isUpdateSuccess = updateSuccess;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    @Override
    public String toString() {
        // Prints every field except progress: Boolean flags appear bare, string fields inside
        // single quotes.
        return "Attachment{" +
                "consultationId='" + consultationId + '\'' +
                ", medicalId='" + medicalId + '\'' +
                ", referralId='" + referralId + '\'' +
                ", attachmentType='" + attachmentType + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", attachmentOwner='" + attachmentOwner + '\'' +
                ", attachmentAttribute='" + attachmentAttribute + '\'' +
                ", consultationAttachmentId='" + consultationAttachmentId + '\'' +
                ", attachmentLocal='" + attachmentLocal + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", isMyVoice='" + isMyVoice + '\'' +
                ", medicalAttachmentId='" + medicalAttachmentId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", flag='" + flag + '\'' +
                ", isUpdateSuccess=" + isUpdateSuccess +
                ", isDownloadSuccess=" + isDownloadSuccess +
                ", isUpdateFinish=" + isUpdateFinish +
                ", isSelect=" + isSelect +
                '}';
    }

    /**
     * Sets only attachmentAttribute, which the field note marks as the file name, and leaves every
     * other field at its default, including isMyVoice as 1.
     */
    public Attachment(String attachmentAttribute) {
        this.attachmentAttribute = attachmentAttribute;
    }

    /**
     * Sets consultation, type, local path and voice time but not the URL, so attachmentUrl stays
     * empty until it is set.
     */
    public Attachment(String consultationId, String attachmentType, String attachmentLocal, String voiceTime) {
        this.consultationId = consultationId;
        this.attachmentType = attachmentType;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
    }

    /**
     * Fills consultationAttachmentId, which is read from JSON but never written. It leaves the
     * medical, referral, owner, attribute and medicalAttachmentId values at their defaults.
     */
    public Attachment(String consultationAttachmentId, String consultationId, String attachmentType, String attachmentUrl, String attachmentLocal, String voiceTime, String isMyVoice) {
        this.consultationAttachmentId = consultationAttachmentId;
        this.consultationId = consultationId;
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

    /**
     * Takes the local path before the URL, the reverse of the five- and six-argument constructors.
     * Because every parameter is a String, swapping them still compiles.
     */
    public Attachment(String attachmentType, String attachmentLocal, String attachmentUrl) {
        this.attachmentType = attachmentType;
        this.attachmentLocal = attachmentLocal;
        this.attachmentUrl = attachmentUrl;
    }

    /**
     * Same as the five-argument constructor, with attachmentAttribute added in fourth place. The
     * overloads differ only by argument count, so one argument too many or too few selects a
     * different field layout without any error.
     */
    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String attachmentAttribute, String voiceTime, String isMyVoice) {
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.attachmentAttribute = attachmentAttribute;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

    /**
     * 音频: attachmentType attachmentUrl attachmentLocal voiceTime,isMyVoice
     * 图片: attachmentType attachmentUrl attachmentLocal
     *
     * @param attachmentType
     * @param attachmentUrl
     * @param attachmentLocal
     * @param voiceTime
     * @param isMyVoice
     */
    public Attachment(String attachmentType, String attachmentUrl, String attachmentLocal, String voiceTime, String isMyVoice) {
        // Nothing here checks that the values given match attachmentType; an image built this way
        // still stores whatever voiceTime and isMyVoice were passed.
        this.attachmentType = attachmentType;
        this.attachmentUrl = attachmentUrl;
        this.attachmentLocal = attachmentLocal;
        this.voiceTime = voiceTime;
        this.isMyVoice = isMyVoice;
    }

}
