/*
 * Holds the settings of one chosen hospital and department: location and naming strings, a CDR
 * address, VPN credentials, data account details and several flags. Most values are stored as
 * strings and converted on read. The flag fields count as true only when they equal "1", the
 * timeout and CDS version are parsed to numbers, and the CDR address is split into host and port.
 * Fields given an initial value return no null until a setter passes one, while the others start
 * null.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class SelectedHospital implements Serializable {
    /**
     * A fixed id keeps Java serialization from rejecting stored instances after compatible changes
     * to the field list.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Kept as text so it can be set either from an int or from a raw string; getAccountDataTimeout
     * parses it on every read.
     */
    private String accountDataTimeout = "0";//数据账号闲置时间
    private String cdsVersion = "1";
    /**
     * This field and the ones down to orgInfo, except the disable flag, start null, so their
     * getters may return null.
     */
    private String dataAccount;
    private String dataToken;
    private String depCode;
    private String deptName;
    private String disableDataAccountPermissions = "0";
    private String gender;
    private String goodAt;
    private String name;
    private String office;
    private String orgInfo;
    private String patientSno = "";
    private String departmentName = "";
    /**
     * Starts at "-1" rather than empty, unlike the other department fields.
     */
    private String departmmentCode = "-1";
    private String departPatientCount = ""; //申请科室患者数量
    private String isSelected = "0";   //是否选中该科室
    private String orgCode = ""; //医院编码
    private String orgName = ""; //医院名称
    private String province = ""; //医院所属省份
    private String city = ""; //医院所属城市
    private String county = ""; //医院所属县（区）
    private String webServiceAddress = "";
    /**
     * Expected as host and port separated by a colon; getCdrIP and getCdrPort split it again each
     * time they are called.
     */
    private String cdrAddress = "";
    private String level = "";
    private String disclaimer = ""; //免责声明
    private String disclaimerContent = ""; //免责声明内容
    private String isThirdPartyValidation = "0"; //是否第三方验证
    /**
     * Like the other flag strings, only the exact value "1" makes getIsVpn return true.
     */
    private String isVpn = "0";
    //VPN 服务器地址
    private String vpnIp = "";
    //VPN 服务器端口
    private String vpnPort = "";
    //VPN 服务器登录账号
    private String vpnUser = "";
    //VPN 服务器登录密码
    private String vpnPassword = "";

    public int getAccountDataTimeout() {
        return StringUtils.parseIntOrZero(accountDataTimeout);
    }

    public String getCdrAddress() {
        return cdrAddress;
    }

    public String getCdrIP() {
        if (!StringUtils.isEmpty(cdrAddress)) {
            try {
                return cdrAddress.split(":")[0];
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

        }
        return "";
    }

    public int getCdrPort() {
        if (!StringUtils.isEmpty(cdrAddress)) {
            try {
                return StringUtils.parseIntOrZero(cdrAddress.split(":")[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }

        return 0;
    }

    /**
     * Never below 1: a parsed value such as 0.5 or 0 returns 1, while 2.5 is returned as is. The
     * string is parsed twice, once for the check and once for the result.
     */
    public double getCdsVersion() {
        if (StringUtils.parseDoubleOrZero(cdsVersion) < 1) {
            return 1;
        }
        return StringUtils.parseDoubleOrZero(cdsVersion);
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getDataAccount() {
        return dataAccount;
    }

    public String getDataToken() {
        return dataToken;
    }

    public String getDepCode() {
        return depCode;
    }

    public String getDepartPatientCount() {
        return departPatientCount;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmmentCode() {
        return departmmentCode;
    }

    public String getDeptName() {
        return deptName;
    }

    /**
     * Only the exact string "1" means true; "true", " 1" or null all give false.
     */
    public boolean getDisableDataAccountPermissions() {
        if ("1".equals(disableDataAccountPermissions)) return true;
        return false;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getDisclaimerContent() {
        return disclaimerContent;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    /**
     * Returned as raw text, unlike the other flags, which are turned into booleans.
     */
    public String getIsSelected() {
        return isSelected;
    }

    public boolean getIsThirdPartyValidation() {
        if ("1".equals(isThirdPartyValidation)) return true;
        return false;
    }

    public boolean getIsVpn() {
        if ("1".equals(isVpn)) {
            return true;
        }
        return false;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getOffice() {
        return office;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgInfo() {
        return orgInfo;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getProvince() {
        return province;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public String getWebServiceAddress() {
        return webServiceAddress;
    }

    /**
     * Stores the number as decimal text, e.g. 30 becomes "30". The String overload stores text
     * unchecked, and the getter parses it on read.
     */
    public void setAccountDataTimeout(int accountDataTimeout) {
        this.accountDataTimeout = accountDataTimeout + "";
    }

    public void setCdrAddress(String cdrAddress) {
        this.cdrAddress = cdrAddress;
    }

    /**
     * Stored as given; getCdsVersion parses it and applies the lower limit of 1 on read.
     */
    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setDataAccount(String dataAccount) {
        this.dataAccount = dataAccount;
    }

    public void setDataToken(String dataToken) {
        this.dataToken = dataToken;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public void setDepartPatientCount(String count) {
        this.departPatientCount = count;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmmentCode(String departmentCode) {
        this.departmmentCode = departmentCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDisableDataAccountPermissions(String disableDataAccountPermissions) {
        this.disableDataAccountPermissions = disableDataAccountPermissions;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setDisclaimerContent(String disclaimerContent) {
        this.disclaimerContent = disclaimerContent;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Takes the raw flag text; getIsVpn later compares it with "1".
     */
    public void setIsVpn(String isVpn) {
        this.isVpn = isVpn;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgInfo(String orgInfo) {
        this.orgInfo = orgInfo;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    public void setWebServiceAddress(String webServiceAddress) {
        this.webServiceAddress = webServiceAddress;
    }

    /**
     * Prints every instance field as its stored text, so flags appear as their "0"/"1" strings
     * rather than as the booleans the getters derive.
     */
    @Override
    public String toString() {
        return "SelectedHospital{" +
                "patientSno='" + patientSno + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", departmmentCode='" + departmmentCode + '\'' +
                ", departPatientCount='" + departPatientCount + '\'' +
                ", isSelected='" + isSelected + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", county='" + county + '\'' +
                ", webServiceAddress='" + webServiceAddress + '\'' +
                ", cdrAddress='" + cdrAddress + '\'' +
                ", level='" + level + '\'' +
                ", disclaimer='" + disclaimer + '\'' +
                ", disclaimerContent='" + disclaimerContent + '\'' +
                ", isThirdPartyValidation='" + isThirdPartyValidation + '\'' +
                ", dataAccount='" + dataAccount + '\'' +
                ", dataToken='" + dataToken + '\'' +
                ", name='" + name + '\'' +
                ", depCode='" + depCode + '\'' +
                ", deptName='" + deptName + '\'' +
                ", gender='" + gender + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", office='" + office + '\'' +
                ", orgInfo='" + orgInfo + '\'' +
                ", isVpn='" + isVpn + '\'' +
                ", vpnIp='" + vpnIp + '\'' +
                ", vpnPort='" + vpnPort + '\'' +
                ", vpnUser='" + vpnUser + '\'' +
                ", vpnPassword='" + vpnPassword + '\'' +
                ", accountDataTimeout='" + accountDataTimeout + '\'' +
                ", disableDataAccountPermissions='" + disableDataAccountPermissions + '\'' +
                ", cdsVersion='" + cdsVersion + '\'' +
                '}';
    }

    /**
     * Stores the text without checking it; getAccountDataTimeout converts it only when read.
     */
    public void setAccountDataTimeout(String accountDataTimeout) {
        this.accountDataTimeout = accountDataTimeout;
    }

    /**
     * Both static accessors return the same serialVersionUID constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
