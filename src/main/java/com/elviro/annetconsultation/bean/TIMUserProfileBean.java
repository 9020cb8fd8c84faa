/*
 * Holds a user profile: an identifier, a display name, an avatar URL, the organization code and
 * name, the department number and name, and a professional field. All eight are strings defaulting
 * to empty. Values go in and out through plain setters and getters with no validation or
 * derivation, and toString prints all of them. The class is Serializable, so it can be written
 * with Java serialization along with any object that holds it.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class TIMUserProfileBean implements Serializable{

    /**
     * identifier is not checked: an empty or null value is stored as given. Callers that key
     * profiles by it must check it themselves.
     */
    private String identifier = "";
    private String name = "";

    /**
     * faceUrl is kept as plain text and is not checked as a URL. It stays "" when none was set.
     */
    private String faceUrl = "";
    private String orgCode = "";
    private String orgName = "";
    private String departmentNo = "";
    private String departmentName = "";
    private String professional = "";

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }


    public String getFaceUrl() {
        return faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getProfessional() {
        return professional;
    }


    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }


    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    @Override
    public String toString() {
        return "TIMUserProfileBean{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", departmentNo='" + departmentNo + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", professional='" + professional + '\'' +
                '}';
    }
}
