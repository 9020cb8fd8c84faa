/*
 * Describes one surgery entry by code, input code, name, level and valid flag. All of these are
 * Strings with direct accessors and no checks, so each field is null until it is set.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 手术基本信息
 */
public class SurgeryBaseInfo implements Serializable {

    /**
     * 手术编码
     */
    private String code;

    /**
     * 输入码
     */
    private String inputCode;

    /**
     * 手术中文名称
     */
    private String name;

    /**
     * 手术等级
     */
    private String surgeryLevel;

    /**
     * 有效标志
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

    /**
     * The level is text, so ordering levels needs parsing or an explicit mapping. Plain string
     * comparison would put "10" before "2".
     */
    public String getSurgeryLevel() {
        return surgeryLevel;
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

    public void setSurgeryLevel(String surgeryLevel) {
        this.surgeryLevel = surgeryLevel;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }
}
