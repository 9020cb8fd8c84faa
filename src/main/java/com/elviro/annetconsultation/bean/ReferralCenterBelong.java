/*
 * Records which organizations a referral consultation belongs to: the referral id, the applying
 * organization code and the sending organization code, each an empty string by default.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 所属机构编码
 */
@SuppressWarnings("all")
public class ReferralCenterBelong implements Serializable {


    @Expose
    private String referralId = "";       //会诊单id

    @Expose
    private String applyOrgCode = "";     //申请机构

    @Expose
    private String sendOrgCode = "";      //发送机构

    public String getApplyOrgCode() {
        return applyOrgCode;
    }

    public String getReferralId() {
        return referralId;
    }

    public String getSendOrgCode() {
        return sendOrgCode;
    }

    public void setApplyOrgCode(String applyOrgCode) {
        this.applyOrgCode = applyOrgCode;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

    public void setSendOrgCode(String sendOrgCode) {
        this.sendOrgCode = sendOrgCode;
    }

    @Override
    public String toString() {
        return "ConsultationCenterBelong{" +
                "referralId='" + referralId + '\'' +
                ", applyOrgCode='" + applyOrgCode + '\'' +
                ", sendOrgCode='" + sendOrgCode + '\'' +
                '}';
    }
}
