/*
 * Carries one notice about a consultation: a notice code, the sender, the receivers and a
 * timestamp, all as strings. Every field starts as "", so getters return empty text rather than
 * null until set, and toString prints all five fields.
 */
package com.elviro.annetconsultation.bean;

public class CustomNoticeMsgBean {
    private String consultationId = "";
    private String noticeCode = "";
    private String senderId = "";
    /**
     * Receivers are kept as one string rather than a list; this class does no splitting into
     * separate ids.
     */
    private String receiveIds = "";
    /**
     * The timestamp is plain text; nothing here parses, checks or compares it.
     */
    private String timeStamp = "";

    public String getConsultationId() {
        return consultationId;
    }

    public String getNoticeCode() {
        return noticeCode;
    }

    public String getReceiveIds() {
        return receiveIds;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public void setReceiveIds(String receiveIds) {
        this.receiveIds = receiveIds;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "CustomNoticeMsgBean{" +
                "consultationId='" + consultationId + '\'' +
                ", noticeCode='" + noticeCode + '\'' +
                ", senderId='" + senderId + '\'' +
                ", receiveIds='" + receiveIds + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
