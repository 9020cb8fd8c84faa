package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * Describes one expert in a consultation center: identity, organisation, department, contact,
 * profile details, communication config and position, plus an isSelect flag. Fifteen string fields
 * and one boolean are exposed through getters and setters with no validation, so the class only
 * carries data between layers.
 */
public class ConsultationCenterExpertBean implements Serializable {

    public ConsultationCenterExpertBean() {
        super();
    }

    /**
     * Every string field starts as "", so an expert built field by field never returns null from a
     * getter unless a setter was given null.
     */
    private String  expertId        = ""; //专家ID	-	string
    private String  orgCode         = ""; //机构代码	-	string
    private String  orgName         = ""; //机构名字	-	string
    private String  faceUrl         = ""; //头像地址	-	string
    private String  departmentName  = ""; //科室名字	-	string
    private String  userId          = ""; //用户ID	-	string
    /**
     * Stored exactly as given; no format or length check is made.
     */
    private String  phone           = ""; //手机号	-	string
    private String  name            = ""; //专家名字	-	string
    private String  gender          = ""; //性别	-	string
    /**
     * Age, role, grade and the other profile values are strings, so any numeric use of age must
     * parse it and handle "".
     */
    private String  age             = ""; //专家年龄	-	string
    private String  role            = ""; //专家角色	-	string
    private String  grade           = ""; //专家级别	-	string
    private String  goodAt          = ""; //擅长领域	-	string
    /**
     * Kept as an opaque string; this class does not parse or interpret it.
     */
    private String  communicateConfig = ""; //用户通讯配置	-	string
    /**
     * The only non-string field; it defaults to false and is read through isSelect() and written
     * through setSelect().
     */
    private boolean isSelect        = false;
    /**
     * Added after the other fields, so the field list in toString ends with it.
     */
    private String  position        = "";//专家职位

    public String getAge() {
        return age;
    }

    public String getCommunicateConfig() {
        return communicateConfig;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getFaceUrl() {
        return faceUrl;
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

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Following the boolean getter convention, the bean property is named select while the backing
     * field is named isSelect; field-based tools such as Gson use the name isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCommunicateConfig(String communicateConfig) {
        this.communicateConfig = communicateConfig;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Writes the isSelect field; the parameter is named select, so no this qualifier is needed.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints every field, quoting the strings but not the boolean, so isSelect appears as a bare
     * true or false.
     */
    @Override
    public String toString() {
        return "ConsultationCenterExpertBean{" +
                "expertId='" + expertId + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", role='" + role + '\'' +
                ", grade='" + grade + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", communicateConfig='" + communicateConfig + '\'' +
                ", isSelect=" + isSelect +
                ", position='" + position + '\'' +
                '}';
    }
}
