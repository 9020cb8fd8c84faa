/*
 * Read-only record of one member of an MDT expert group: user id, name, organisation code and
 * name, department number and name. All six are strings that default to empty and have only
 * getters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * MDT 专家组成员
 */
public class MdtGroupMemberBean implements Serializable {

    private String userId = "";
    private String name = "";
    private String orgCode = "";
    private String orgName = "";
    private String departmentNo = "";
    private String departmentName = "";

    public String getUserId() {
        return userId;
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

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
