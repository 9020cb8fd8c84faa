/*
 * Describes one consultation center offered by an organisation: its expert label id, organisation
 * code and name, display name, expert count, creation time, consultation name, the pre-operative,
 * post-operative and referral values and a logo link. All eleven values are strings with getters
 * and setters and no logic between them.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so the whole object can go through Java
 * serialization, for example when placed in a Bundle or Intent extra.
 */
public class ConsultationCenterBean implements Serializable {
    public ConsultationCenterBean() {
        super();
    }

    /**
     * All fields default to empty strings, so getters never return null unless a setter was handed
     * null.
     */
    private String expertLabelId  = ""; //专家标签id	-	string
    private String orgCode        = ""; //机构代码	-	string
    private String orgName        = ""; //机构名字	-	string
    private String name           = ""; //名字	-	string
    /**
     * The expert count is text, not a number, so any arithmetic or sorting on it needs parsing
     * first and must cope with "".
     */
    private String count          = ""; //专家数量	-	string
    /**
     * No time format is enforced here; the string is stored and returned as given.
     */
    private String createTime     = ""; //创建时间	-	string
    private String consultationName = ""; //会诊名称	-	string
    /**
     * These three are free strings as well, with no fixed set of allowed values checked in this
     * class.
     */
    private String preControl     = ""; //术前	-	string
    private String afterControl   = ""; //术后	-	string
    private String referralPreControl = ""; //转诊	-	string
    private String logoUrl        = ""; //图标链接	-	string

    public String getAfterControl() {
        return afterControl;
    }

    public String getConsultationName() {
        return consultationName;
    }

    public String getCount() {
        return count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpertLabelId() {
        return expertLabelId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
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

    public void setConsultationName(String consultationName) {
        this.consultationName = consultationName;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpertLabelId(String expertLabelId) {
        this.expertLabelId = expertLabelId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Quotes every value, so blank fields show as '' and stay visible in logs.
     */
    @Override
    public String toString() {
        return "ConsultationCenterBean{" +
                "expertLabelId='" + expertLabelId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", name='" + name + '\'' +
                ", count='" + count + '\'' +
                ", createTime='" + createTime + '\'' +
                ", consultationName='" + consultationName + '\'' +
                ", preControl='" + preControl + '\'' +
                ", afterControl='" + afterControl + '\'' +
                ", referralPreControl='" + referralPreControl + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }
}
