/*
 * Holds one shared patient record together with the connection details of the organization it
 * belongs to. All fields are flat strings that start as empty strings rather than null. Callers
 * fill the bean through the setters and read it back through the getters. The only accessor that
 * converts anything is getIsVpn, which turns the stored text flag into a boolean. toString prints
 * every stored value as it is.
 */
package com.elviro.annetconsultation.bean;

public class ShareRecordBean {

    /**
     * Every field defaults to "", so a getter returns null only after a setter was given null.
     */
    private String name = "";
    private String bedNum = "";
    private String gender = "";
    private String age = "";
    private String deptName = "";
    private String deptCode = "";
    /**
     * patientSno and patientno are two separate fields with no link between them here. The
     * accessors for patientno are spelled getPatientNo/setPatientNo, while anything that maps by
     * field name sees the key patientno.
     */
    private String patientSno = "";
    private String patientno = "";
    /**
     * 门诊或住院类型
     */
    private String treattype = "";
    /**
     * Both times are kept as unparsed strings, and this bean enforces no format.
     */
    private String powerTime = "";
    private String createTime = "";

    /**
     * Organization address values are strings, so orgPort is not range-checked. Whoever opens a
     * connection has to parse and check it.
     */
    private String orgCode = "";
    private String orgName = "";
    private String orgIP = "";
    private String orgPort = "";
    private String orgToken = "";

    /**
     * 是否为vpn登录:0不是1是
     */
    private String isVpn = "0";
    /**
     * These VPN fields are stored independently of isVpn. Nothing clears or checks them when the
     * flag is "0".
     */
    private String vpnIp = "";
    private String vpnPort = "";
    private String vpnUser = "";
    private String vpnPassword = "";
    private String cdsVersion = "";

    private String patientToken = "";

    public String getAge() {
        return age;
    }

    public String getBedNum() {
        return bedNum;
    }

    public String getCdsVersion() {
        return cdsVersion;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Calling equals on the "1" literal means a null isVpn, reachable through setIsVpn(null),
     * returns false instead of throwing.
     */
    public boolean getIsVpn() {
        return "1".equals(isVpn);
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgIP() {
        return orgIP;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgPort() {
        return orgPort;
    }

    public String getOrgToken() {
        return orgToken;
    }

    public String getPatientNo() {
        return patientno;
    }

    public String getPatientSno() {
        return patientSno;
    }

    public String getPatientToken() {
        return patientToken;
    }

    public String getPowerTime() {
        return powerTime;
    }

    public String getTreattype() {
        return treattype;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setBedNum(String bedNum) {
        this.bedNum = bedNum;
    }

    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The setter takes the raw string while the getter returns a boolean. Code that copies the
     * value between beans must turn true back into "1".
     */
    public void setIsVpn(String vpn) {
        isVpn = vpn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgIP(String orgIP) {
        this.orgIP = orgIP;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgPort(String orgPort) {
        this.orgPort = orgPort;
    }

    public void setOrgToken(String orgToken) {
        this.orgToken = orgToken;
    }

    public void setPatientNo(String patientno) {
        this.patientno = patientno;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPatientToken(String patientToken) {
        this.patientToken = patientToken;
    }

    public void setPowerTime(String powerTime) {
        this.powerTime = powerTime;
    }

    public void setTreattype(String treattype) {
        this.treattype = treattype;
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

    @Override
    public String toString() {
        // isVpn appears here as its stored string, for example '1', not as the boolean getIsVpn
        // returns.
        return "ShareRecordBean{" +
                "name='" + name + '\'' +
                ", bedNum='" + bedNum + '\'' +
                ", gender='" + gender + '\'' +
                ", age='" + age + '\'' +
                ", deptName='" + deptName + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", patientno='" + patientno + '\'' +
                ", treattype='" + treattype + '\'' +
                ", powerTime='" + powerTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgIP='" + orgIP + '\'' +
                ", orgPort='" + orgPort + '\'' +
                ", orgToken='" + orgToken + '\'' +
                ", isVpn='" + isVpn + '\'' +
                ", vpnIp='" + vpnIp + '\'' +
                ", vpnPort='" + vpnPort + '\'' +
                ", vpnUser='" + vpnUser + '\'' +
                ", vpnPassword='" + vpnPassword + '\'' +
                ", cdsVersion='" + cdsVersion + '\'' +
                ", patientToken='" + patientToken + '\'' +
                '}';
    }
}
