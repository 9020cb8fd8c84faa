/*
 * Describes one department's patient and bed counts, its display name, and two "0"-defaulted flags
 * for whether it is the current department and whether it includes surgical patients. Three
 * constructors fill different subsets, and every field not given keeps its declared default.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's structure. Changing
 * fields or signatures changes that value, and older serialized copies then fail to load.
 */
public class PatientDepartmentBean implements Serializable {
    private String depCode="";//科室编码,执行科室编码（查医生所在科室时，depCod是医生科室_bqId）
    private int patientNum=0;//执行科室下的患者数量
       private int totalBedNum=0;//执行科室下的床位数
       private int usedBedNum=0;//执行科室下的床位占用数
       private String departmentName="";//执行科室名称，depCode+depName
       private String isCurrentDepartment="0";//是否是当前科室
       private String isOpeartion="0";//是否包含手术病人

    public PatientDepartmentBean(){

    }
    /**
     * Sets only the name and current-department flag; depCode stays empty and the counts stay 0.
     */
    public PatientDepartmentBean(String departmentName,String isCurrentDepartment){
        this.departmentName=departmentName;
        this.isCurrentDepartment=isCurrentDepartment;
    }


    /**
     * Leaves totalBedNum and usedBedNum at 0; they can only be set through their setters.
     */
    public PatientDepartmentBean(String depCode,int patientNum,  String departmentName, String isCurrentDepartment,String isOpeartion) {
        this.depCode = depCode;
        this.patientNum = patientNum;
        this.departmentName = departmentName;
        this.isCurrentDepartment = isCurrentDepartment;
        this.isOpeartion=isOpeartion;
    }
    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public int getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(int patientNum) {
        this.patientNum = patientNum;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getIsCurrentDepartment() {
        return isCurrentDepartment;
    }

    public void setIsCurrentDepartment(String isCurrentDepartment) {
        this.isCurrentDepartment = isCurrentDepartment;
    }

    public String getIsOpeartion() {
        return isOpeartion;
    }

    public void setIsOpeartion(String isOpeartion) {
        this.isOpeartion = isOpeartion;
    }

    public int getTotalBedNum() {
        return totalBedNum;
    }

    public void setTotalBedNum(int totalBedNum) {
        this.totalBedNum = totalBedNum;
    }

    public int getUsedBedNum() {
        return usedBedNum;
    }

    public void setUsedBedNum(int usedBedNum) {
        this.usedBedNum = usedBedNum;
    }

    /**
     * Prints every field, including the two bed counts that no constructor sets.
     */
    @Override
    public String toString() {
        return "PatientDepartmentBean{" +
                "depCode='" + depCode + '\'' +
                ", patientNum=" + patientNum +
                ", totalBedNum=" + totalBedNum +
                ", usedBedNum=" + usedBedNum +
                ", departmentName='" + departmentName + '\'' +
                ", isCurrentDepartment='" + isCurrentDepartment + '\'' +
                ", isOpeartion='" + isOpeartion + '\'' +
                '}';
    }

}
