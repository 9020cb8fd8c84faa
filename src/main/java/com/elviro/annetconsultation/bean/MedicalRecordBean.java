/*
 * Holds one medical record as a Gson-mapped bean: the record's own fields, a nested Detail with
 * visit information, and a list of attachments. When Gson is built to use only @Expose fields, the
 * plainly marked ones are both read and written. Those marked serialize = false are filled from
 * JSON but left out of output; they carry the redirect, fee, question and answer data. Every
 * String starts as empty text, and detail and attachments start as empty objects, so getters on a
 * fresh instance return non-null values. RECORD_MODE starts at CREATER_MODE.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class MedicalRecordBean implements Serializable {
    @Expose
    private String medicalId = "";//病历主键
    @Expose
    private String userId = "";//用户主键
    @Expose
    private String createTime = "";
    @Expose
    private String patientName = "";//姓名
    @Expose
    private String patientGender = "";//性别
    @Expose
    private String state = "";//状态
    @Expose
    private String patientAge = "";//年龄
    @Expose
    private String treatType = "";//就医类型
    @Expose
    private String overView = "";//患者主诉
    @Expose
    private String type = "";//病历类型
    @Expose
    private String diseasesCode = "";//疾病和诊断代码
    @Expose
    private String diseasesName = "";//疾病名称
    @Expose
    private String diseasesId = "";//codeId，重病id
    /**
     * Created eagerly, but JSON carrying a null detail, or a call to setDetail(null), can clear
     * it; getDetail recreates it on the next read.
     */
    @Expose
    private Detail detail = new Detail();
    /**
     * Starts as an empty list, so a record with no attachments still has a non-null list to
     * iterate.
     */
    @Expose
    private ArrayList<Attachment> attachments = new ArrayList<>();//附件内容表
    @Expose(serialize = false)
    private String fee = "";
    @Expose(serialize = false)
    private String message = "";
    @Expose(serialize = false)
    private String medicalRedirectId = "";
    @Expose(serialize = false)
    private String senderId = "";
    @Expose(serialize = false)
    private String receiverId = "";
    @Expose(serialize = false)
    private String question = "";
    @Expose(serialize = false)
    private String attachmentInfo = "";
    @Expose(serialize = false)
    private String answer = "";//答
    @Expose(serialize = false)
    private String answerAttachmentInfo = "";//答
    /**
     * Meant to hold one of DRAFTMODE_MODE, CREATER_MODE, SHOW_MODE or SHARE_MODE; setRECORD_MODE
     * stores whatever int it is given without checking the range 0 to 3.
     */
    @Expose(serialize = false)
    private int RECORD_MODE = CREATER_MODE;
    @Expose(serialize = false)
    static public final int DRAFTMODE_MODE = 0;//草稿模式
    @Expose(serialize = false)
    static public final int CREATER_MODE = 1;//制作病例模式
    @Expose(serialize = false)
    static public final int SHOW_MODE = 2;//显示模式
    @Expose(serialize = false)
    static public final int SHARE_MODE = 3;//分享模式

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerAttachmentInfo() {
        return answerAttachmentInfo;
    }

    public void setAnswerAttachmentInfo(String answerAttachmentInfo) {
        this.answerAttachmentInfo = answerAttachmentInfo;
    }

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public void setAttachmentInfo(String attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it appear in this
     * record. A null passed here is returned as is by getAttachments, which, unlike getDetail,
     * does not replace it.
     */
    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Detail getDetail() {
        // Replaces a null detail with a new empty one and stores it, so chains such as
        // getDetail().getTreatTime() need no null check and later calls get the same instance.
        if (detail == null) {
            detail = new Detail();
        }
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public String getDiseasesCode() {
        return diseasesCode;
    }

    public void setDiseasesCode(String diseasesCode) {
        this.diseasesCode = diseasesCode;
    }

    public String getDiseasesId() {
        return diseasesId;
    }

    public void setDiseasesId(String diseasesId) {
        this.diseasesId = diseasesId;
    }

    public String getDiseasesName() {
        return diseasesName;
    }

    public void setDiseasesName(String diseasesName) {
        this.diseasesName = diseasesName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public Boolean checkRecordDefault() {
        return Boolean.TRUE;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public String getMedicalRedirectId() {
        return medicalRedirectId;
    }

    public void setMedicalRedirectId(String medicalRedirectId) {
        this.medicalRedirectId = medicalRedirectId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOverView() {
        return overView;
    }

    public void setOverView(String overView) {
        this.overView = overView;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getRECORD_MODE() {
        return RECORD_MODE;
    }

    public void setRECORD_MODE(int RECORD_MODE) {
        this.RECORD_MODE = RECORD_MODE;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTreatType() {
        return treatType;
    }

    public void setTreatType(String treatType) {
        this.treatType = treatType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Visit details for the record. As a non-static inner class, each Detail keeps a hidden
     * reference to the MedicalRecordBean that created it. Code outside the record must therefore
     * write record.new Detail(), and Java serialization of a Detail also writes its enclosing
     * record.
     */
    public class Detail implements Serializable {
        /**
         * Duplicates the outer record's medicalId as its own field; nothing here keeps the two
         * values in step.
         */
        @Expose
        private String medicalId = "";//病历id
        @Expose
        private String treatTime = "";//就诊时间
        @Expose
        private String treatHospital = "";//主检医院
        @Expose
        private String treatHospitalCode = "";//就医院号
        @Expose
        private String treatDepart = "";//就诊科室
        @Expose
        private String diagnosis = "";//已诊断疾病
        @Expose
        private String selfNote = "";//患者自述


        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getMedicalId() {
            return medicalId;
        }

        public void setMedicalId(String medicalId) {
            this.medicalId = medicalId;
        }

        public String getSelfNote() {
            return selfNote;
        }

        public void setSelfNote(String selfNote) {
            this.selfNote = selfNote;
        }

        public String getTreatDepart() {
            return treatDepart;
        }

        public void setTreatDepart(String treatDepart) {
            this.treatDepart = treatDepart;
        }

        public String getTreatHospital() {
            return treatHospital;
        }

        public void setTreatHospital(String treatHospital) {
            this.treatHospital = treatHospital;
        }

        public String getTreatHospitalCode() {
            return treatHospitalCode;
        }

        public void setTreatHospitalCode(String treatHospitalCode) {
            this.treatHospitalCode = treatHospitalCode;
        }

        public String getTreatTime() {
            return treatTime;
        }

        public void setTreatTime(String treatTime) {
            this.treatTime = treatTime;
        }
    }

    @Override
    public String toString() {
        // Lists every instance field, including the serialize = false ones. detail prints through
        // Object.toString, since Detail defines no toString, so it shows the class name and hash
        // rather than its fields. attachments prints through ArrayList.toString, which calls each
        // Attachment's toString.
        return "MedicalRecordBean{" +
               "medicalId='" + medicalId + '\'' +
               ", userId='" + userId + '\'' +
               ", createTime='" + createTime + '\'' +
               ", patientName='" + patientName + '\'' +
               ", patientGender='" + patientGender + '\'' +
               ", state='" + state + '\'' +
               ", patientAge='" + patientAge + '\'' +
               ", treatType='" + treatType + '\'' +
               ", overView='" + overView + '\'' +
               ", type='" + type + '\'' +
               ", diseasesCode='" + diseasesCode + '\'' +
               ", diseasesName='" + diseasesName + '\'' +
               ", diseasesId='" + diseasesId + '\'' +
               ", detail=" + detail +
               ", attachments=" + attachments +
               ", fee='" + fee + '\'' +
               ", message='" + message + '\'' +
               ", medicalRedirectId='" + medicalRedirectId + '\'' +
               ", senderId='" + senderId + '\'' +
               ", receiverId='" + receiverId + '\'' +
               ", question='" + question + '\'' +
               ", attachmentInfo='" + attachmentInfo + '\'' +
               ", answer='" + answer + '\'' +
               ", answerAttachmentInfo='" + answerAttachmentInfo + '\'' +
               ", RECORD_MODE=" + RECORD_MODE +
               '}';
    }
}
