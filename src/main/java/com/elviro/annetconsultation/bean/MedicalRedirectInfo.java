/*
 * Plain holder for one redirect of a medical record: ten String fields with getters, setters and a
 * toString. Unlike MedicalRecordBean, it is neither Serializable nor annotated with @Expose, so a
 * Gson instance built to require @Expose would skip all its fields.
 */
package com.elviro.annetconsultation.bean;

public class MedicalRedirectInfo {
    /**
     * Every field starts as empty text, so getters return non-null values unless a setter was
     * given null.
     */
    private String medicalRedirectId = "";
    private String userMedicalId = "";
    private String senderId = "";
    private String receiverId = "";
    /**
     * Fee, state and validity are kept as raw text; nothing here parses, converts or validates
     * them.
     */
    private String totalFee = "";
    private String state = "";
    private String validity = "";
    private String question = "";
    private String answer = "";
    private String attachment = "";

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getMedicalRedirectId() {
        return medicalRedirectId;
    }

    public void setMedicalRedirectId(String medicalRedirectId) {
        this.medicalRedirectId = medicalRedirectId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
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

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getUserMedicalId() {
        return userMedicalId;
    }

    public void setUserMedicalId(String userMedicalId) {
        this.userMedicalId = userMedicalId;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    @Override
    public String toString() {
        // Prints all ten fields in declaration order, each value wrapped in single quotes.
        return "MedicalRedirectInfo{" +
               "medicalRedirectId='" + medicalRedirectId + '\'' +
               ", userMedicalId='" + userMedicalId + '\'' +
               ", senderId='" + senderId + '\'' +
               ", receiverId='" + receiverId + '\'' +
               ", totalFee='" + totalFee + '\'' +
               ", state='" + state + '\'' +
               ", validity='" + validity + '\'' +
               ", question='" + question + '\'' +
               ", answer='" + answer + '\'' +
               ", attachment='" + attachment + '\'' +
               '}';
    }
}
