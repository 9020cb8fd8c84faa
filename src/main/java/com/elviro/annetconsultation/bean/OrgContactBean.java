/*
 * One organisation in the contact directory, with code, name and logo address;
 * HospitalRepository.requestOrgContacts hands back a list of these.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 机构通讯录中的一家机构
 */
public class OrgContactBean implements Serializable {

    private String orgCode = "";
    private String orgName = "";
    private String logoUrl = "";

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
