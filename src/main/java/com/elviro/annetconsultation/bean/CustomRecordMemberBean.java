/*
 * Describes one member of a record card, with identity, department, organisation, role, a session
 * id and a discussion opinion, all as strings that default to "". The three static parseBean
 * overloads convert an OrgFriendBean, a UserBaseInfoBean or an ExpertBean into this shape. They
 * use the same field mapping as CustomRecordCardBean.filterMap but leave sessionId and
 * discussionOpinion empty for the caller to fill. Every field carries @Expose, so Gson built to
 * honour that mark both reads and writes all of them.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.Logger;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java computes the ID from the class shape,
 * and any field change breaks loading copies stored before it.
 */
public class CustomRecordMemberBean implements Serializable {
    /**
     * Set by CustomRecordCardBean.filterMap for converted contacts, but left "" by parseBean and
     * for the card's self entry.
     */
    @Expose
    private String sessionId = "";
    @Expose
    private String userId = "";
    @Expose
    private String name = "";
    @Expose
    private String departmentNo = "";
    @Expose
    private String departmentName = "";
    @Expose
    private String orgName = "";
    @Expose
    private String orgCode = "";
    @Expose
    private String role = "";
    @Expose
    private String gender = "";
    /**
     * Neither the parseBean methods nor filterMap fill this; only setDiscussionOpinion does.
     */
    @Expose
    private String discussionOpinion = "";

    /**
     * Logs and returns null on null input, so callers must check the result. The three overloads
     * take unrelated types, so a bare parseBean(null) call does not compile without a cast. The
     * friend's office becomes the role.
     */
    public static CustomRecordMemberBean parseBean(OrgFriendBean bean) {
        if (bean == null) {
            Logger.logClassMessage(CustomRecordMemberBean.class, "parseBean ---- OrgFriendBean value == null");
            return null;
        }
        CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
        memberBean.setUserId(bean.getUserId());
        memberBean.setName(bean.getName());
        memberBean.setGender(bean.getGender());
        memberBean.setOrgCode(bean.getOrgCode());
        memberBean.setOrgName(bean.getOrgName());
        memberBean.setDepartmentNo(bean.getDeptCode());
        memberBean.setDepartmentName(bean.getDeptName());
        memberBean.setRole(bean.getOffice());
        return memberBean;
    }

    /**
     * Same null handling as the other overloads; this source gives no department code, so
     * departmentNo stays "".
     */
    public static CustomRecordMemberBean parseBean(UserBaseInfoBean bean) {
        if (bean == null) {
            Logger.logClassMessage(CustomRecordMemberBean.class, "parseBean ---- UserBaseInfoBean value == null");
            return null;
        }
        CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
        memberBean.setUserId(bean.getUserId());
        memberBean.setName(bean.getName());
        memberBean.setGender(bean.getGender());
        memberBean.setOrgCode(bean.getOrgCode());
        memberBean.setOrgName(bean.getOrgName());
        memberBean.setDepartmentName(bean.getDepartmentName());
        memberBean.setRole(bean.getRole());
        return memberBean;
    }

    /**
     * Maps the expert's hospital name and code to the org fields and the professional title to the
     * role.
     */
    public static CustomRecordMemberBean parseBean(ExpertBean bean) {
        if (bean == null) {
            Logger.logClassMessage(CustomRecordMemberBean.class, "parseBean ---- ExpertBean value == null");
            return null;
        }
        CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
        memberBean.setUserId(bean.getUserId());
        memberBean.setName(bean.getName());
        memberBean.setGender(bean.getGender());
        memberBean.setOrgCode(bean.getHospitalCode());
        memberBean.setOrgName(bean.getHospitalName());
        memberBean.setDepartmentNo(bean.getDepartCode());
        memberBean.setDepartmentName(bean.getDepartment());
        memberBean.setRole(bean.getProfessional());
        return memberBean;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public String getDiscussionOpinion() {
        return discussionOpinion;
    }

    public String getGender() {
        return gender;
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

    public String getRole() {
        return role;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setDiscussionOpinion(String discussionOpinion) {
        this.discussionOpinion = discussionOpinion;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setRole(String role) {
        this.role = role;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CustomRecordMemberBean{" +
                "sessionId='" + sessionId + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", departmentNo='" + departmentNo + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", role='" + role + '\'' +
                ", gender='" + gender + '\'' +
                ", discussionOpinion='" + discussionOpinion + '\'' +
                '}';
    }
}
