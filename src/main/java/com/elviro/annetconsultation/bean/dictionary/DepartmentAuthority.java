/*
 * Carries one department entry as four text values (code, inputCode, name and validFlag), each set
 * and read through a plain setter and getter with no validation; every field stays null until set.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 部门权限的实体类
 **/
public class DepartmentAuthority implements Serializable {

    private String code;
    private String inputCode;
    private String name;
    /**
     * validFlag is a String, not a boolean, so checks on it must compare its text.
     */
    private String validFlag;

    public String getCode() {
        return code;
    }

    public String getInputCode() {
        return inputCode;
    }

    public String getName() {
        return name;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
