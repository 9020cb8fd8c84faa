/*
 * Carries a doctor's base details for a hospital data account (name, id number, licence,
 * department code and name, title level) as getter-only strings defaulting to empty.
 * HospitalBindEngine builds a DoctorBean from the first such record.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 医院数据账号的医生基本信息
 */
public class DataAccountBaseInfoBean implements Serializable {

    private String name = "";    // 姓名
    private String idNum = "";    // 身份证号
    private String physLicence = "";    // 执业证号
    private String office = "";    // 科室代码
    private String officeName = "";    // 科室名称
    private String role = "";    // 职称级别

    public String getName() {
        return name;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getPhysLicence() {
        return physLicence;
    }

    public String getOffice() {
        return office;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getRole() {
        return role;
    }
}
