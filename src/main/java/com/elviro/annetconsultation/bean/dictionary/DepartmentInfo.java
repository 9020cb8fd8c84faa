/*
 * Department dictionary entry of name and code, both mutable strings defaulting to empty. The
 * two-argument constructor takes the name before the code, the reverse order of CodeName's
 * constructor.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 科室字典项
 */
public class DepartmentInfo implements Serializable {

    private String deptName = "";
    private String deptCode = "";

    public DepartmentInfo() {
    }

    public DepartmentInfo(String deptName, String deptCode) {
        this.deptName = deptName;
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
