/*
 * Carries one record as text: content with its creation time, the creator's id, name and logo URL,
 * a block of patient and department fields, a token, a type, like data and a list of
 * AcademicCommentBean comments. Every field except the comment list is a String, and all fields
 * start non-null, so the record can be read or printed before any setter runs. Getters return the
 * stored references, and setters replace them with no checks or conversion.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcademicBean implements Serializable {

    /**
     * Every String field starts as an empty string rather than null, so getters return "" until a
     * setter stores something else. A setter given null stores null.
     */
    private String id = "";
    private String createTime = "";
    private String content = "";
    private String creator = "";
    private String creatorName = "";
    private String creatorLogoUrl = "";
    private String patientOrgCode = "";
    private String patientName = "";
    /**
     * age, bedNo, patientStartTime and similar values stay as the text received; nothing in this
     * class parses or validates them.
     */
    private String age = "";
    private String gender = "";
    private String bedNo = "";
    private String patientNo = "";
    private String patientStartTime = "";
    private String deptNo = "";
    private String deptName = "";
    private String nursingGrade = "";
    private String patientInfo = "";
    private String patientSno = "";
    private String token = "";
    private String type = "";
    /**
     * likes and isLike are plain strings too; no counting or boolean conversion happens here.
     */
    private String likes = "";
    private String isLike = "";
    /**
     * Starts as an empty ArrayList, so getAcademicComments on a fresh instance never returns null.
     */
    private List<AcademicCommentBean> academicComments = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding or removing comments through it changes this
     * bean.
     */
    public List<AcademicCommentBean> getAcademicComments() {
        return academicComments;
    }

    public String getAge() {
        return age;
    }

    public String getBedNo() {
        return bedNo;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorLogoUrl() {
        return creatorLogoUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptNo() {
        return deptNo;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getIsLike() {
        return isLike;
    }

    public String getLikes() {
        return likes;
    }

    public String getNursingGrade() {
        return nursingGrade;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientNo() {
        return patientNo;
    }

    public String getPatientOrgCode() {
        return patientOrgCode;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getPatientStartTime() {
        return patientStartTime;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    /**
     * Replaces the list reference outright, so the bean then shares the caller's list. Passing
     * null makes later getAcademicComments calls return null.
     */
    public void setAcademicComments(List<AcademicCommentBean> academicComments) {
        this.academicComments = academicComments;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorLogoUrl(String creatorLogoUrl) {
        this.creatorLogoUrl = creatorLogoUrl;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptNo(String deptNo) {
        this.deptNo = deptNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setNursingGrade(String nursingGrade) {
        this.nursingGrade = nursingGrade;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setPatientOrgCode(String patientOrgCode) {
        this.patientOrgCode = patientOrgCode;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPatientStartTime(String patientStartTime) {
        this.patientStartTime = patientStartTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists every field in declaration order, with string values in single quotes. The comment
     * list is appended through List.toString, which calls toString on each AcademicCommentBean.
     */
    @Override
    public String toString() {
        // A field holding null prints as the word null, because string concatenation converts null
        // references that way; after setAge(null) the output contains age='null'.
        return "AcademicBean{" +
                "id='" + id + '\'' +
                ", createTime='" + createTime + '\'' +
                ", content='" + content + '\'' +
                ", creator='" + creator + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", creatorLogoUrl='" + creatorLogoUrl + '\'' +
                ", patientOrgCode='" + patientOrgCode + '\'' +
                ", patientName='" + patientName + '\'' +
                ", age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", bedNo='" + bedNo + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", patientStartTime='" + patientStartTime + '\'' +
                ", deptNo='" + deptNo + '\'' +
                ", deptName='" + deptName + '\'' +
                ", nursingGrade='" + nursingGrade + '\'' +
                ", patientInfo='" + patientInfo + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", token='" + token + '\'' +
                ", type='" + type + '\'' +
                ", likes='" + likes + '\'' +
                ", isLike='" + isLike + '\'' +
                ", academicComments=" + academicComments +
                '}';
    }
}
