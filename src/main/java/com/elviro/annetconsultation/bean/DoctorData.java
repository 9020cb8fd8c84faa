/*
 * Serializable record of a logged-in user holding a user ID, organization code, doctor name, data
 * account, mobile number and a list of DeptBean. DoctorBean's constructor reads dataAccount,
 * doctorName and orgCode from it.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录人实体类
 */

public class DoctorData implements Serializable {
    /**
     * The string fields start as "", so their getters return empty text until set.
     */
    private String userId="";
    private String orgCode="";
    private String doctorName="";
    private String dataAccount="";
    private String mobileNo="";
    /**
     * Unlike the strings, this field starts null: getDeptList returns null until setDeptList is
     * called, and the setter stores the caller's list reference.
     */
    private List<DeptBean> deptList;

    public String getDataAccount() {
        return dataAccount;
    }

    public List<DeptBean> getDeptList() {
        return deptList;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setDataAccount(String dataAccount) {
        this.dataAccount = dataAccount;
    }

    public void setDeptList(List<DeptBean> deptList) {
        this.deptList = deptList;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints deptList through the list's own toString, so the output reads deptList=null when no
     * list was set.
     */
    @Override
    public String toString() {
        return "DoctorData{" +
                "userId='" + userId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", dataAccount='" + dataAccount + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", deptList=" + deptList +
                '}';
    }
}
