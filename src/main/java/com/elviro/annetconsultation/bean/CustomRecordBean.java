/*
 * Pairs a patient name with a medical id, set together by the only constructor and readable or
 * replaceable through getters and setters.
 */
package com.elviro.annetconsultation.bean;

public class CustomRecordBean {
    private String patientName = "";
    private String medicalId = "";

    /**
     * The "" field defaults are overwritten here, so null arguments leave null fields; there is no
     * no-argument constructor.
     */
    public CustomRecordBean(String patientName, String medicalId) {
        this.patientName = patientName;
        this.medicalId = medicalId;
    }

    public String getMedicalId() {
        return medicalId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setMedicalId(String medicalId) {
        this.medicalId = medicalId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    @Override
    public String toString() {
        return "CustomRecordBean{" +
                "patientName='" + patientName + '\'' +
                ", medicalId='" + medicalId + '\'' +
                '}';
    }
}
