/*
 * Describes a logged-in doctor with text fields for gender, specialty, ID number, licence number,
 * name, office, office name, organization name and role, and can be serialized. It can be built
 * empty, from all nine values, or from a DoctorData, in which case only three fields are copied.
 * toString prints all nine fields in declaration order, each in single quotes.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 登录人对象
 */
public class DoctorBean implements Serializable {
    /**
     * Every field starts as "", so the no-argument and DoctorData constructors leave unset fields
     * empty rather than null.
     */
    private String gender="";
    private String goodAt="";
    private String idNumber="";
    private String licenceNo="";
    private String name="";
    private String office="";
    private String officeName="";
    private String orgName="";
    private String role="";

    public DoctorBean(){
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRole() {
        return role;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "DoctorBean{" +
                "gender='" + gender + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", name='" + name + '\'' +
                ", office='" + office + '\'' +
                ", officeName='" + officeName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", role='" + role + '\'' +
                '}';
    }

    /**
     * Assigns the nine values in field order; a null argument is stored as null and replaces the
     * "" default.
     */
    public DoctorBean(String gender, String goodAt, String idNumber, String licenceNo, String name, String office, String officeName, String orgName, String role) {
        this.gender = gender;
        this.goodAt = goodAt;
        this.idNumber = idNumber;
        this.licenceNo = licenceNo;
        this.name = name;
        this.office = office;
        this.officeName = officeName;
        this.orgName = orgName;
        this.role = role;
    }

    /**
     * Copies DoctorData's dataAccount into idNumber, doctorName into name and orgCode into
     * orgName, while the other six fields keep "". Passing null throws NullPointerException at the
     * first getter call.
     */
    public DoctorBean(DoctorData doctorBean){
        this.idNumber=doctorBean.getDataAccount();
        this.name=doctorBean.getDoctorName();
        this.orgName=doctorBean.getOrgCode();
    }
}
