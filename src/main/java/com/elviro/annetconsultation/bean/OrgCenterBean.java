/*
 * Describes one consultation organization: its code, name, consultation title and logo, three
 * permission values for submitting, reviewing and referral, and a list of ConsultationCenterBean
 * entries. All text fields start as "", and the list starts as an empty ArrayList, so a fresh bean
 * never returns null from its getters.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

public class OrgCenterBean {
    private String orgCode="";//会诊机构编码
    private String orgName="";//机构名称
    private String consultationName="";//会诊标题
    private String logoUrl="";//会诊中心logo图片地址
    private String preControl="";//（0：不允许提交  1：允许提交）
    private String afterControl="";//（0：不允许审核  1：允许审核）
    private String referralPreControl="";//（0：不允许转诊  1：允许转诊）
    /**
     * Starts as an empty list, so getCenterList returns a list that can be iterated without a null
     * check until setCenterList(null) is called.
     */
    private List<ConsultationCenterBean> centerList=new ArrayList<>();

    public String getAfterControl() {
        return afterControl;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the returned list changes this
     * bean's contents.
     */
    public List<ConsultationCenterBean> getCenterList() {
        return centerList;
    }

    public String getConsultationName() {
        return consultationName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPreControl() {
        return preControl;
    }

    public String getReferralPreControl() {
        return referralPreControl;
    }

    public void setAfterControl(String afterControl) {
        this.afterControl = afterControl;
    }

    /**
     * Stores the given list reference as is; later changes the caller makes to that list show up
     * in this bean, and passing null makes getCenterList return null.
     */
    public void setCenterList(List<ConsultationCenterBean> centerList) {
        this.centerList = centerList;
    }

    public void setConsultationName(String consultationName) {
        this.consultationName = consultationName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPreControl(String preControl) {
        this.preControl = preControl;
    }

    public void setReferralPreControl(String referralPreControl) {
        this.referralPreControl = referralPreControl;
    }

    @Override
    public String toString() {
        // The centerList part uses the list's own toString, which prints each
        // ConsultationCenterBean through that class's toString.
        return "OrgCenterBean{" +
                "orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", consultationName='" + consultationName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", preControl='" + preControl + '\'' +
                ", afterControl='" + afterControl + '\'' +
                ", referralPreControl='" + referralPreControl + '\'' +
                ", centerList=" + centerList +
                '}';
    }
}
