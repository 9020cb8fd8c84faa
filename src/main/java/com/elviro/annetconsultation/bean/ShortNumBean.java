/*
 * Pairs a consultation id with a separate id, both package-visible strings that start empty. The
 * accessors pass them straight through, and toString prints both.
 */
package com.elviro.annetconsultation.bean;

public class ShortNumBean {

    String consultationId = "";
    String id = "";

    public String getConsultationId() {
        return consultationId;
    }

    public String getId() {
        return id;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ShortNumBean{" +
                "consultationId='" + consultationId + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
