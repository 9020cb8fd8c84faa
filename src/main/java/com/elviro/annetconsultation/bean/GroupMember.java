/*
 * Holds one member of a chat group, with profile, contact and group-state fields, as a
 * serializable value object. Unlike most beans here, its fields have no initialisers. The strings
 * start as null, and gender and isRemove start as 0, so callers must handle null from any string
 * getter until that field is set. Getters and setters read and write fields directly with no
 * checks.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class GroupMember implements Serializable {
    /**
     * Fixed serialization version; data written with a different value cannot be read back into
     * this class.
     */
    private static final long serialVersionUID = -8152517845316035395L;
    private String userName;
    /**
     * gender and isRemove are plain ints, so an unset member reads as 0 and cannot be told apart
     * from one explicitly set to 0.
     */
    private int gender;
    private int isRemove;
    /**
     * Kept as a string, so the muted state is compared as text rather than tested as a boolean.
     */
    private String isban;                   //是否被禁言
    private String timIdentify;
    /**
     * Names such as dispalyname and voip_id are copied exactly into their accessor names, e.g.
     * getDispalyname and getVoip_id.
     */
    private String dispalyname;
    private String headIcon;
    private String sessionId;
    private String department;
    /**
     * age and birthday are each stored as given; nothing here derives one from the other.
     */
    private String age;
    private String birthday;
    private String orgId;
    private String orgName;
    private String email;
    private String telephone;
    private String remark;
    private String voip_id;

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDepartment() {
        return department;
    }

    public String getDispalyname() {
        return dispalyname;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getIsRemove() {
        return isRemove;
    }

    public String getIsban() {
        return isban;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRemark() {
        return remark;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTimIdentify() {
        return timIdentify;
    }

    public String getUserName() {
        return userName;
    }

    public String getVoip_id() {
        return voip_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDispalyname(String dispalyname) {
        this.dispalyname = dispalyname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setIsRemove(int isRemove) {
        this.isRemove = isRemove;
    }

    public void setIsban(String isban) {
        this.isban = isban;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setTimIdentify(String timIdentify) {
        this.timIdentify = timIdentify;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoip_id(String voip_id) {
        this.voip_id = voip_id;
    }
}
