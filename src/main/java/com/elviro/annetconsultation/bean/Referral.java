/*
 * Extends Consultation with a referral id, an applying organization code, the creator's department
 * and a topic, each an empty string by default.
 */
package com.elviro.annetconsultation.bean;

/**
 * 转诊会诊
 */
@SuppressWarnings("all")
public class Referral extends Consultation {

    private String referralId = "";        //转诊会诊ID
    private String referralOrgCode = "";   //转诊会诊申请机构编码
    private String brancher = "";            //创建会诊人的科别
    private String tittle = "";            //会诊主题

    /**
     * Consultation's no-argument constructor runs first, and only then are these field defaults
     * assigned.
     */
    public Referral() {
        super();
    }

    public String getReferralId() {
        return referralId;
    }

    public void setReferralId(String referralId) {
        this.referralId = referralId;
    }

}
