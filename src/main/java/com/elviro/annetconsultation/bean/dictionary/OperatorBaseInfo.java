/*
 * Carries one operator's department, nursing-station code, operator code, name and valid state as
 * Strings. The accessors read and write them with no checks or conversion, so each field stays
 * null until it is set.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 手术人员
 */
public class OperatorBaseInfo implements Serializable {

    /**
     *  科室编码
     */
    private String departmentCode;

    /**
     * 护理单元代码
     */
    private String nursingStationCode;

    /**
     * 手术操作员
     */
    private String operatorCode;

    /**
     * 操作员名称
     */
    private String operatorName;

    /**
     * 有效状态
     */
    private String validState;

    public String getDepartmentCode() {
        return departmentCode;
    }

    public String getNursingStationCode() {
        return nursingStationCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * Returns the stored text as it is, and no allowed values are enforced. Callers must compare
     * it with equals and handle null when the field was never set.
     */
    public String getValidState() {
        return validState;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public void setNursingStationCode(String nursingStationCode) {
        this.nursingStationCode = nursingStationCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
