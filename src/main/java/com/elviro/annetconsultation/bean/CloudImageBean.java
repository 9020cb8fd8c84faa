/*
 * Describes one cloud-hosted imaging study: the user and organisation it belongs to, the study id,
 * the image server's ip, port and token, and patient, modality, date, status and business-type
 * details. All twelve values are plain strings with getters and setters and no parsing or
 * checking.
 */
package com.elviro.annetconsultation.bean;

public class CloudImageBean {
    public CloudImageBean() {
        super();
    }

    /**
     * Every field starts as an empty string, so an unset value reads as "" rather than null.
     */
    private String userId = ""; //用户ID	-	string
    private String orgCode = ""; //机构代码	-	string
    private String studyId = ""; //检查Id	-	string
    private String orgName = ""; //机构名字	-	string
    /**
     * The image server address and port are kept as text; any caller that needs a numeric port
     * must parse it and handle a blank value.
     */
    private String ip = ""; //影像ip	-	string
    private String port = ""; //影像端口	-	string
    private String token = ""; //影像token	-	string
    private String patientName = ""; //患者名字	-	string
    private String modality = ""; //检查设备	-	string
    /**
     * No date format is enforced; whatever string is set is returned unchanged.
     */
    private String studyDate = ""; //检查日期	-	string
    private String status = ""; //状态	-	string
    private String businessType = ""; //业务类型	-	string

    public String getBusinessType() {
        return businessType;
    }

    public String getIp() {
        return ip;
    }

    public String getModality() {
        return modality;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPort() {
        return port;
    }

    public String getStatus() {
        return status;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints the values without quotes, so an empty field appears as nothing after the equals sign
     * and a null one as null.
     */
    @Override
    public String toString() {
        return "CloudImageBean [userId=" + userId + ", orgCode=" + orgCode + ", studyId=" + studyId + ", orgName="
                + orgName + ", ip=" + ip + ", port=" + port + ", token=" + token + ", patientName=" + patientName
                + ", modality=" + modality + ", studyDate=" + studyDate + ", status=" + status + ", businessType="
                + businessType + "]";
    }

}
