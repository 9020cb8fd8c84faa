/*
 * Holds one league member doctor's profile as eleven strings: name, user id, gender, hospital,
 * department, avatar URL, job title, grade, specialty, profile text and role. Every field starts
 * as an empty string and is read and written through plain getters and setters, and toString lists
 * all of them. The class is Serializable, so a whole member can be passed along with a
 * LeagueUnionBean's member list.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 成员信息
 */

public class LeagueMemberBean implements Serializable{
    /**
     * @param name     医生姓名
     * @param userId   医生Id
     * @param gender   医生性别
     * @param orgName  医院名称
     * @param departName 科室名称
     * @param logoUrl   头像URL（相对路径）
     * @param jobTitle  职称
     * @param grade     等级
     * @param goodAt    擅长
     * @param profile   说明
     * @param role     角色组别
     *
     */

    private String name = "";
    private String userId = "";
    private String gender = "";
    private String orgName = "";
    private String departName = "";
    /**
     * Stored exactly as given; the field notes describe it as a relative path, and this class adds
     * no host or prefix to it.
     */
    private String logoUrl = "";
    private String jobTitle = "";
    /**
     * Grade is kept as text, so any ordering or comparison of grades has to parse it first.
     */
    private String grade = "";
    private String goodAt = "";
    private String profile = "";
    /**
     * Role is free text; no set of allowed values is enforced here.
     */
    private String role = "";

    public String getDepartName() {
        return departName;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getGrade() {
        return grade;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getProfile() {
        return profile;
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store values as given, without trimming or null checks, so a null replaces the empty
     * default and later shows as null in toString.
     */
    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLogoUrl(String logoUrl) {
        // The avatar path is not checked or normalized, so an empty string stays empty and is
        // passed on as is.
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Quotes every field, including the possibly long goodAt and profile texts, so the output
        // grows with them.
        return "LeagueMemberBean{" +
                "name='" + name + '\'' +
                ", userId='" + userId + '\'' +
                ", gender='" + gender + '\'' +
                ", orgName='" + orgName + '\'' +
                ", departName='" + departName + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", grade='" + grade + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", profile='" + profile + '\'' +
                ", role='" + role + '\'' +
                '}';
    }
}
