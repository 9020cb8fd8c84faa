/*
 * Holds one expert doctor's profile for the multidisciplinary screens as a serializable value
 * object of plain fields with getters and setters. It also carries a selection flag used while the
 * expert is shown in a list. Every string field starts as an empty string, so a fresh bean returns
 * "" rather than null from each getter until a setter is given null. Nothing is validated or
 * derived: setters store exactly what they receive, and toString prints every field.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 多学科-医生
 */
public class ExpertBean implements Serializable {
    /**
     * Twenty-one string fields and one boolean make up the whole state. None is final, so any code
     * holding the bean can change it.
     */
    private String expertId = "";// 专家ID
    private String userId = "";// 用户ID
    private String name = "";// 姓名
    private String gender = "";// 性别
    private String headImageUrl = "";// 头像url地址
    private String hospitalCode = "";// 医院ID
    private String hospitalName = "";// 医院名称
    private String departCode = "";// 科室ID
    private String department = "";// 科室名称
    private String professional = "";// 职业
    private String goodAt = "";// 擅长
    private String idNumber = "";// 身份证号
    private String licenceNo = "";// 执业证书号
    private String area = "";// 执业范围
    private String remark = "";// 备注
    private String email = "";// 邮箱
    /**
     * The fee is kept as text, not a number, so whatever amount format arrives is stored unchanged
     * and no arithmetic is done on it here.
     */
    private String fee = "";
    private String address = "";// 通讯地址
    private String phone = "";// 电话
    /**
     * This is list UI state rather than profile data, yet it is not transient, so it is serialized
     * along with the other fields.
     */
    private boolean isSelect = false;// 是否在列表中选中
    /**
     * Stored only as given; nothing here computes it from name, so code that sorts by it must fill
     * it in first.
     */
    private String sortName = "";// 拼音
    private String position = "";// 职位

    @Override
    public String toString() {
        // Builds a string naming every field in declaration order, with string values in single
        // quotes and the boolean bare. For example, a fresh bean gives expertId='' and so on
        // through position=''. The output includes idNumber and phone along with the rest.
        return "ExpertBean{" +
                "expertId='" + expertId + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", hospitalCode='" + hospitalCode + '\'' +
                ", hospitalName='" + hospitalName + '\'' +
                ", departCode='" + departCode + '\'' +
                ", department='" + department + '\'' +
                ", professional='" + professional + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", area='" + area + '\'' +
                ", remark='" + remark + '\'' +
                ", email='" + email + '\'' +
                ", fee='" + fee + '\'' +
                ", address='" + address + '\'' +
                ", phone='" + phone + '\'' +
                ", isSelect=" + isSelect +
                ", sortName='" + sortName + '\'' +
                ", position='" + position + '\'' +
                '}';
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getDepartCode() {
        return departCode;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getFee() {
        return fee;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getProfessional() {
        return professional;
    }

    public String getRemark() {
        return remark;
    }

    public String getSortName() {
        return sortName;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Paired with setSelect, so JavaBeans-style tools see a single boolean property named select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Setters assign without checks. Passing null replaces the empty-string default, and the
     * matching getter then returns null.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDepartCode(String departCode) {
        this.departCode = departCode;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLicenceNo(String licenceNo) {
        this.licenceNo = licenceNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
