/*
 * Keeps the current consultation's patient details, org code, token and CDS version in static
 * fields so that any code can read them without passing a Consultation around. setConsultation
 * copies them from a Consultation bean, the getters return them as stored, and clearConsultation
 * resets them.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.bean.Consultation;

public class ConsultationSession {

    private static String token = "";
    private static String patientBedNo = "";
    private static String patientAge = "";
    private static String patientGender = "";
    private static String patientHospital = "";
    private static String patientName = "";
    private static String patientSno = "";
    private static String orgCode = "";
    private static double cdsVersion = 1;

    /**
     * Resets the patient fields and the CDS version; token keeps its value until the next
     * setConsultation.
     */
    public static void clearConsultation() {
        patientSno = "";
        orgCode = "";
        patientName = "";
        patientHospital = "";
        patientGender = "";
        patientAge = "";
        patientBedNo = "";
        cdsVersion = 1;
    }

    public static double getCdsVersion() {
        // Values below 1 are raised to 1 and stored, so callers always get at least 1; for example
        // 0 becomes 1 and 2.5 is returned unchanged.
        if (cdsVersion < 1) {
            cdsVersion = 1;
        }
        return cdsVersion;
    }

    public static String getToken() { return token; }

    public static String getOrgCode() {
        return orgCode;
    }

    public static String getPatientAge() {
        return patientAge;
    }

    public static String getPatientBedNo() {
        return patientBedNo;
    }

    public static String getPatientGender() {
        return patientGender;
    }

    public static String getPatientHospital() {
        return patientHospital;
    }

    public static String getPatientName() {
        return patientName;
    }

    public static String getPatientSno() {
        return patientSno;
    }

    public static void setConsultation(Consultation consultation) {

        // A null consultation leaves every field as it was; otherwise each field takes the bean's
        // value as is, including null.
        if (consultation != null) {
            patientSno = consultation.getPatientSno();
            orgCode = consultation.getOrgCode();
            patientName = consultation.getPatientName();
            patientHospital = consultation.getPatientHospital();
            patientGender = consultation.getPatientGender();
            patientAge = consultation.getPatientAge();
            consultation.getPatientSno();
            patientBedNo = consultation.getPatientBedNo();
            token = consultation.getToken();
            cdsVersion = consultation.getCdsVersion();
        }
    }
}
