/*
 * Plain Serializable holder for one hospital's listing data: an int id plus descriptive Strings,
 * with paired getters and setters and no other logic.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization uses an id computed from the class
 * structure. Data written before a field change then cannot be read back after it.
 */
public class NetHospltalBean implements Serializable {

    /**
     * id starts at 0 and every String field at null until set, so callers reading text fields must
     * handle null.
     */
    private int id;
    private String orgCode;
    private String hospitalName;
    private String hospitalAddress;
    private String phoneNumber;
    private String areaName;
    private String countyLevel;
    private String cityLevel;
    private String hospitalKeyDept;
    private String hospitalGrade;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCityLevel() {
        return cityLevel;
    }

    public void setCityLevel(String cityLevel) {
        this.cityLevel = cityLevel;
    }

    public String getCountyLevel() {
        return countyLevel;
    }

    public void setCountyLevel(String countyLevel) {
        this.countyLevel = countyLevel;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    public String getHospitalGrade() {
        return hospitalGrade;
    }

    public void setHospitalGrade(String hospitalGrade) {
        this.hospitalGrade = hospitalGrade;
    }

    public String getHospitalKeyDept() {
        return hospitalKeyDept;
    }

    public void setHospitalKeyDept(String hospitalKeyDept) {
        this.hospitalKeyDept = hospitalKeyDept;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
