/*
 * Pairs a hospital name with a string flag telling whether it is the current hospital.
 */
package com.elviro.annetconsultation.bean;

public class PatientHospitalBean {
    private String hospital;
    private String isCurrentHospital;
    /**
     * The only constructor, so both values must be supplied; either may be changed later through
     * its setter.
     */
    public PatientHospitalBean(String hospital,String isCurrentHospital){
        this.hospital = hospital;
        this.isCurrentHospital = isCurrentHospital;
    }

    public String getHospital() {
        return hospital;
    }

    public String getIsCurrentHospital() {
        return isCurrentHospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setIsCurrentHospital(String isCurrentHospital) {
        this.isCurrentHospital = isCurrentHospital;
    }

    @Override
    public String toString() {
        return "PatientHospitalBean [hospital=" + hospital
                + ", isCurrentHospital=" + isCurrentHospital + "]";
    }

}
