/*
 * Holds one hospital's code together with its list of PushPatientBean records, both read and
 * written through plain accessors; the code starts as an empty string and the list starts null.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

/**
 * 此医院的病例列表
 */

public class HospitalBean {
    private String hospitalCode = "";
    /**
     * Null until setBeanList runs, so callers of getBeanList must handle null, and toString prints
     * it as null.
     */
    private List<PushPatientBean> beanList;

    public List<PushPatientBean> getBeanList() {
        return beanList;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setBeanList(List<PushPatientBean> beanList) {
        this.beanList = beanList;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    @Override
    public String toString() {
        return "HospitalBean{" +
                "hospitalCode='" + hospitalCode + '\'' +
                ", beanList=" + beanList +
                '}';
    }
}
