/*
 * Holds one contact of an organisation directory as plain string fields plus a selection flag, and
 * turns some fields into display values when they are read. Every string field starts as an empty
 * string, so a getter returns "" rather than null until a setter stores something else, null
 * included. getName and getSortName both fall back to userId when name is empty. getOffice
 * rewrites a numeric office code into a label in place the first time it is read. toString reads
 * the fields directly, so it shows what is stored, not these derived values.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class OrgFriendBean implements Serializable {

    private String expertId = "";
    private String userId = "";
    private String name = "";
    private String gender = "";
    private String headIconUrl = "";
    private String orgCode = "";
    private String orgName = "";
    private String deptCode = "";
    private String deptName = "";
    /**
     * Holds either a numeric code or text; getOffice replaces a code with its label and keeps the
     * label here.
     */
    private String office = "";
    private String goodAt = "";
    private String idNumber = "";
    private String licenceNo = "";
    private String phone = "";
    private boolean isSelect = false;
    /**
     * Only written by setSortName and printed by toString; getSortName never reads it.
     */
    private String sortName = "";
    private String position = "";

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getExpertId() {
        return expertId;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getLicenceNo() {
        return licenceNo;
    }

    /**
     * Returns userId when StringUtils.isEmpty(name) is true, so a contact whose name is "" is
     * shown by its user id; if both are "" the result is "".
     */
    public String getName() {
        return StringUtils.isEmpty(name) ? userId : name;
    }

    /**
     * Converts the stored code on read and writes the result back into office, so later calls and
     * toString see the label instead of the digits. Codes 1 to 16 each pick one fixed label. Any
     * other number that passes isDigits, such as "0" or "17", turns office into "" and the code is
     * lost. A value that isDigits rejects is returned unchanged.
     */
    public String getOffice() {
        if (StringUtils.isDigits(office)) {
            switch (StringUtils.parseIntOrZero(office)) {
                case 1:
                    office = "主任医师";
                    break;
                case 2:
                    office = "副主任医师";
                    break;
                case 3:
                    office = "主治医师";
                    break;
                case 4:
                    office = "医师";
                    break;
                case 5:
                    office = "主任药师";
                    break;
                case 6:
                    office = "副主任药师";
                    break;
                case 7:
                    office = "主管药师";
                    break;
                case 8:
                    office = "药师";
                    break;
                case 9:
                    office = "主任技师";
                    break;
                case 10:
                    office = "副主任技师";
                    break;
                case 11:
                    office = "主治技师";
                    break;
                case 12:
                    office = "技师";
                    break;
                case 13:
                    office = "主任护师";
                    break;
                case 14:
                    office = "副主任护师";
                    break;
                case 15:
                    office = "主管护师";
                    break;
                case 16:
                    office = "护师";
                    break;
                default:
                    office = "";
                    break;
            }
        }
        return office;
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

    /**
     * Computes the same value as getName from name and userId, so sorting on it orders contacts by
     * their displayed name whatever setSortName stored.
     */
    public String getSortName() {
        return StringUtils.isEmpty(name) ? userId : name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setExpertId(String expertId) {
        this.expertId = expertId;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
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

    /**
     * A code stored here after an earlier getOffice call is converted again on the next read.
     */
    public void setOffice(String office) {
        this.office = office;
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

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Built from raw fields, so office shows the code until getOffice has run, and an empty
        // name is printed as "" rather than replaced by userId.
        return "OrgFriendBean{" +
                "expertId='" + expertId + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", deptName='" + deptName + '\'' +
                ", office='" + office + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", licenceNo='" + licenceNo + '\'' +
                ", phone='" + phone + '\'' +
                ", isSelect=" + isSelect +
                ", sortName='" + sortName + '\'' +
                ", position='" + position + '\'' +
                '}';
    }
}
