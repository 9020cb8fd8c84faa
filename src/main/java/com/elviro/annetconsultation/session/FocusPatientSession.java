/*
 * Holds the focused patient's identity and demographics in static fields that fill themselves on
 * demand. Each getter checks its own field and, when it is empty, runs loadFocusPatient. That
 * method takes the patient serial number, org and department from the stored selected hospital,
 * and name, gender, age, bed and department from the cached base-info XML. The setters let callers
 * override the demographic fields directly.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FileStore;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.io.File;

public class FocusPatientSession {

    private static String orgName = "";
    private static String patientSno = "";
    private static String orgCode = "";
    private static String patientName = "";
    private static String gender = "";
    private static String age = "";
    private static String bedNo = "";
    private static String deptNo = "";

    public static void clearFocusPatient() {

        orgName = "";
        patientSno = "";
        orgCode = "";
        patientName = "";
        gender = "";
        age = "";
        bedNo = "";
        deptNo = "";
    }

    /**
     * A successful load fills every field it can, so later getters usually find their field
     * already set; a field that stays empty triggers another load on each call.
     */
    public static String getDeptNo2() {
        if (StringUtils.isEmpty(deptNo)) {
            loadFocusPatient();
        }
        return deptNo;
    }

    public static String getOrgCode() {
        if (StringUtils.isEmpty(orgCode)) {
            loadFocusPatient();
        }
        return orgCode;
    }

    public static String getOrgName() {
        if (StringUtils.isEmpty(orgName)) {
            loadFocusPatient();
        }
        return orgName;
    }

    public static String getAge() {
        if (StringUtils.isEmpty(age)) {
            loadFocusPatient();
        }
        return age;
    }

    public static String getBedNo() {
        if (StringUtils.isEmpty(bedNo)) {
            loadFocusPatient();
        }
        return bedNo;
    }

    public static String getGender() {
        if (StringUtils.isEmpty(gender)) {
            loadFocusPatient();
        }
        return gender;
    }

    public static String getPatientName() {
        if (StringUtils.isEmpty(patientName)) {
            loadFocusPatient();
        }

        return patientName;
    }

    public static String getPatientSno2() {
        if (StringUtils.isEmpty(patientSno)) {
            loadFocusPatient();
        }
        return patientSno;
    }

    /**
     * Image cache folder of the focused patient, where the PACS thumbnails are kept: image cache dir / org code / patient sno.
     */
    public static String getCachePath() {
        // Both getOrgCode and getPatientSno2 may load the focused patient, so this path never uses
        // unloaded fields when data is on hand.
        return StoragePaths.getImageCacheDir() + File.separator + getOrgCode() + File.separator + getPatientSno2();
    }

    private static void loadFocusPatient() {
        FileStore fileStore = DbManager.getInstance().getFileStore();
        // Locks on the shared FileStore instance so that loads from several threads do not
        // interleave their reads of the store.
        synchronized (fileStore) {
            NewHospitalBean selectedHospital = fileStore.getHospital();
            // Without a selected hospital, the serial number, org and department keep their
            // previous values.
            if (selectedHospital != null) {
                patientSno = selectedHospital.getFocusPatient().getPatientSno();
                orgName = selectedHospital.getOrgName();
                orgCode = selectedHospital.getOrgCode();
                deptNo = selectedHospital.getFocusPatient().getDeptNo();
            }
            // Demographics come from the base-info XML cached in ClinicalTextCache; when it is
            // empty or does not parse, those fields are left as they were.
            String baseInfoXml = ClinicalTextCache.getBaseInfo();
            if (!StringUtils.isEmpty(baseInfoXml)) {
                PatientBean patient = XmlBeanParser.parsePatientBean(baseInfoXml);
                if (patient != null) {
                    patientName = patient.getPatientName();
                    gender = patient.getGender();
                    age = patient.getAge();
                    String patientNo = patient.getPatientNo();
                    bedNo = patient.getBedNo();
                    String days = patient.getOnHospitalDays();
                    String deptName = patient.getDeptName();
                    // When the XML parses, this deptNo replaces the one just read from the
                    // selected hospital.
                    deptNo = patient.getDeptNo();
                }
            }
        }
    }

    /**
     * The setters change only the in-memory value; they do not write to the store, and
     * clearFocusPatient wipes them.
     */
    public static void setBedNo(String bedNo) {
        FocusPatientSession.bedNo = bedNo;
    }

    public static void setGender(String gender) {
        FocusPatientSession.gender = gender;
    }

    public static void setPatientName(String patientName) {
        FocusPatientSession.patientName = patientName;
    }

    public static void setAge(String age) {
        FocusPatientSession.age = age;
    }
}
