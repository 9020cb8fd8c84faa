/*
 * Describes one organization: plain text fields such as code, name, region, level and logo, plus
 * five nested objects for the consultation center, the followed patient, the followed department,
 * the organization's connection settings and the user's data account. Each of the five object
 * getters creates its object on first call if the field is null, so none of them returns null. The
 * Consultation constructor depends on this and fills the nested objects straight through those
 * getters. OrganizationConfigBean turns its stored strings into typed values on read: "1" flags
 * become booleans, the CDS address is split from or joined into ip and port, and versions below 1
 * read as 1.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class NewHospitalBean implements Serializable {
    /**
     * The text fields start as "" so their getters return "" rather than null until a setter
     * stores something else; the setters accept null and store it unchanged.
     */
    private String orgCode = "";
    private String orgName = "";
    private String province = "";
    private String city = "";
    private String country = "";
    private String level = "";
    private String info = "";
    private String createTime = "";
    /**
     * A single field backs two accessor pairs, getIsSelected/setIsSelected and
     * getSelected/setSelected, so writing through either pair changes what both getters return.
     */
    private Boolean isSelected = false;
    /**
     * Unlike the other text fields this one has no initializer, so getLogoUrl returns null until
     * setLogoUrl is called.
     */
    private String logoUrl;                       //机构logo

    private String flag = "";

    /**
     * The five object fields below stay null after the no-arg constructor and are created by their
     * getters on first access.
     */
    private ConsultationCenter consultationCenter;

    private OrganizationConfigBean organizationConfig;
    private UserDataAccountBean userDataAccount;

    private PatientBean focusPatient;         //关注病人信息
    private HospitalFocusInfoBean focusInfo;// 关注会诊信息

    /**
     * Leaves every nested object null; the first call to each object getter creates an empty one.
     */
    public NewHospitalBean() {
    }


    /**
     * 用会诊信息中的机构、病人、VPN和CDS配置构造机构Bean
     *
     * @param consultation 会诊信息
     */
    public NewHospitalBean(Consultation consultation) {
        // A null consultation throws a NullPointerException here before anything is set; only the
        // listed values are copied, and all other fields keep their defaults.
        this.setOrgCode(consultation.getOrgCode());
        this.setOrgName(consultation.getOrgName());

        // The first getFocusPatient call creates the PatientBean, and the four calls after it
        // reuse that same instance, so all five patient values land on one object.
        this.getFocusPatient().setPatientSno(consultation.getPatientSno());
        this.getFocusPatient().setPatientName(consultation.getPatientName());
        this.getFocusPatient().setAge(consultation.getPatientAge());
        this.getFocusPatient().setBqId(consultation.getPatientBedNo());
        this.getFocusPatient().setTreatType(consultation.getPatientSnoType());

        // The consultation's VPN flag is stored as "1" or "0" because
        // OrganizationConfigBean.getIsVpn reports true only for the exact string "1".
        this.getOrganizationConfig().setIsVpn(consultation.getIsVpn() ? "1" : "0");
        this.getOrganizationConfig().setVpnIp(consultation.getVpnIp());
        this.getOrganizationConfig().setVpnPort(consultation.getVpnPort());
        this.getOrganizationConfig().setVpnPassword(consultation.getVpnPassword());
        this.getOrganizationConfig().setVpnUsername(consultation.getVpnUser());
        this.getOrganizationConfig().setCdsIp(consultation.getOrgIP());
        this.getOrganizationConfig().setCdsPort(consultation.getOrgPort());

        // Adding "" turns the version into text for the String setter; getCdsVersion parses it
        // back and returns 1 for any value below 1, so a version of 0.5 reads back as 1.
        this.getOrganizationConfig().setCdsVersion(consultation.getCdsVersion() + "");

        // Only the token is copied into the data account; its account name, user id and the other
        // account fields stay "".
        this.getUserDataAccount().setDataToken(consultation.getToken());
    }

    public String getCity() {
        return city;
    }

    public ConsultationCenter getConsultationCenter() {
        // ConsultationCenter is a non-static inner class, so the instance created here is bound to
        // this NewHospitalBean.
        if (consultationCenter == null) {
            consultationCenter = new ConsultationCenter();
        }
        return consultationCenter;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFlag() {
        return flag;
    }

    public HospitalFocusInfoBean getFocusInfo() {
        if (focusInfo == null) {
            focusInfo = new HospitalFocusInfoBean();
        }
        return focusInfo;
    }

    public PatientBean getFocusPatient() {
        if (focusPatient == null) {
            focusPatient = new PatientBean();
        }
        return focusPatient;
    }

    public String getInfo() {
        return info;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public String getLevel() {
        return level;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOrgCode() {
        return orgCode;
    }


    public String getOrgName() {
        return orgName;
    }

    public OrganizationConfigBean getOrganizationConfig() {
        // OrganizationConfigBean is a static nested class, so it is created without a reference to
        // this object and can also be built on its own.
        if (organizationConfig == null) {
            organizationConfig = new OrganizationConfigBean();
        }
        return organizationConfig;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Reads the same field as getIsSelected.
     */
    public Boolean getSelected() {
        return isSelected;
    }

    public UserDataAccountBean getUserDataAccount() {
        if (userDataAccount == null) {
            userDataAccount = new UserDataAccountBean();
        }
        return userDataAccount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Setting null is allowed; the next getConsultationCenter call then replaces it with a new
     * empty instance, so a caller cannot keep this field null through the getter.
     */
    public void setConsultationCenter(ConsultationCenter consultationCenter) {
        this.consultationCenter = consultationCenter;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFocusInfo(HospitalFocusInfoBean focusInfo) {
        this.focusInfo = focusInfo;
    }

    public void setFocusPatient(PatientBean focusPatient) {
        this.focusPatient = focusPatient;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }


    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }


    public void setOrganizationConfig(OrganizationConfigBean organizationConfig) {
        this.organizationConfig = organizationConfig;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Writes the same field as setIsSelected.
     */
    public void setSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setUserDataAccount(UserDataAccountBean userDataAccount) {
        this.userDataAccount = userDataAccount;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so it neither triggers lazy creation nor shows defaults for
        // objects not yet created; those appear as null. ConsultationCenter, HospitalFocusInfoBean
        // and UserDataAccountBean do not override toString, so they print in the default Object
        // form.
        return "NewHospitalBean{" +
                "orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", level='" + level + '\'' +
                ", info='" + info + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSelected=" + isSelected +
                ", logoUrl='" + logoUrl + '\'' +
                ", flag='" + flag + '\'' +
                ", organizationConfig=" + organizationConfig +
                ", userDataAccount=" + userDataAccount +
                ", focusPatient=" + focusPatient +
                ", focusInfo=" + focusInfo +
                ", consultationCenter=" + consultationCenter +
                '}';
    }

    /****************************************************会诊中心*******************************************************/
    public class ConsultationCenter implements Serializable {

        /**
         * These fields have no initializers and stay null until set, unlike the "" defaults of the
         * other nested beans; as an inner class, each instance holds a reference to its enclosing
         * NewHospitalBean, which Java serialization writes out together with it.
         */
        private String orgCode;//会诊中心机构编码
        private String afterControl;//0：不允许审核  1：允许审核
        private String name;//会诊中心名称
        private String preControl;//0：不允许提交  1：允许提交

        public String getAfterControl() {
            return afterControl;
        }

        public String getName() {
            return name;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getPreControl() {
            return preControl;
        }

        public void setAfterControl(String afterControl) {
            this.afterControl = afterControl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public void setPreControl(String preControl) {
            this.preControl = preControl;
        }

    }

    /****************************************************会诊信息Bean*******************************************************/
    public class HospitalFocusInfoBean implements Serializable {
        /**
         * This inner class is bound to its enclosing NewHospitalBean; the department patient count
         * is kept as text, so callers parse it themselves.
         */
        private String departmentCode = "";//会诊中心关注科室code
        private String departmentName = "";//会诊中心关注科室name
        private String departPatientCount = "";//会诊科室所有病人数量
        private String patientSno = "";

        public String getDepartPatientCount() {
            return departPatientCount;
        }

        public String getDepartmentCode() {
            return departmentCode;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getPatientSno() {
            return patientSno;
        }

        public void setDepartPatientCount(String departPatientCount) {
            this.departPatientCount = departPatientCount;
        }

        public void setDepartmentCode(String departmentCode) {
            this.departmentCode = departmentCode;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setPatientSno(String patientSno) {
            this.patientSno = patientSno;
        }

    }

    /****************************************************机构的个人信息*******************************************************/
    public class UserDataAccountBean implements Serializable {
        /**
         * All account fields start as "", so a bean filled only by the Consultation constructor
         * has a data token and nothing else.
         */
        private String userId = "";
        private String name = "";
        private String phone = "";
        private String dataAccount = "";
        private String dataToken = "";
        private String depCode = "";
        private String deptName = "";
        private String gender = "";
        private String goodAt = "";
        private String office = "";
        private String idNumber = "";
        private String licenceNo = "";

        private String isReadDisclaimer = "";  //是否阅读过免责声明
        private String isPay = "";
        private String price = "";

        public String getDataAccount() {
            return dataAccount;
        }

        public String getDataToken() {
            return dataToken;
        }

        public String getDepCode() {
            return depCode;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getGender() {
            return gender;
        }

        public String getGoodAt() {
            return goodAt;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public String getIsPay() {
            return isPay;
        }

        public String getIsReadDisclaimer() {
            return isReadDisclaimer;
        }

        public String getLicenceNo() {
            return licenceNo;
        }

        public String getName() {
            return name;
        }

        //职称为数字代码时映射为职称文字
        public String getOffice() {
            // The setter stores the raw value and only this getter maps it, so a digits-only value
            // is stored as a code, and passing getOffice's result back to setOffice replaces that
            // code with the mapped text.
            if (StringUtils.isDigits(office)) {
                return StringUtils.getProfessionTitle(office);
            } else {
                return office;
            }
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getUserId() {
            return userId;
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

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public void setIsReadDisclaimer(String isReadDisclaimer) {
            this.isReadDisclaimer = isReadDisclaimer;
        }

        public void setLicenceNo(String licenceNo) {
            this.licenceNo = licenceNo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOffice(String office) {
            this.office = office;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }



    }

    /**********************************************机构的数据获取Bean******************************************************/
    public static class OrganizationConfigBean implements Serializable {

        /**
         * The flag fields here are stored as strings; only isVpn, isThirdPartyValidation and
         * disableDataAccountPermissions are turned into booleans by their getters, and the rest
         * are returned raw.
         */
        private String isVpn = "";//是否使用VPN
        private String vpnPassword = "";//VPN 密码
        private String isDoctorAdvice = "";//是否展示医嘱信息
        private String cloudImageConfig = "";//云阅片
        private String isThirdPartyValidation = "";//第三方验证
        private String disclaimerContent = "";//免责内容
        private String waterMarkConfig = "";//水印内容
        /**
         * The CDS endpoint can be given either as cdsIp plus cdsPort or as one "ip:port"
         * cdsAddress; the three getters below read whichever is filled in.
         */
        private String cdsPort = "";//port
        private String cdsIp = "";//ip
        private String gaoPaiyiAddress = "";//高拍仪地址
        private String cdsAddress = "";//ip:port
        /**
         * Stored as text and returned as an int by getAccountDataTimeout.
         */
        private String accountDataTimeout = "";
        private String isGaoPaiYi = "";//是否使用高拍仪
        private String vpnUsername = "";//VPN 用户名
        private String cdsWebSocketPort = "";
        private String getPatientListNeedForceFlush = "";
        private String vpnPort = "";//VPN port
        /**
         * The only field here that defaults to "0" instead of "", so
         * getDisableDataAccountPermissions is false until "1" is set.
         */
        private String disableDataAccountPermissions = "0";//登录禁止权限
        private String isWatermark = "";//是否使用水印
        private String webServiceAddress = "";//webservices地址
        private String vpnIp = "";//VPN ip
        private String cdsVersion = "";
        private String orgCode = "";//org code
        private String disclaimer = "";

        /**
         * Converts the stored text through StringUtils.parseIntOrZero on each call; the setter
         * takes a String while this getter returns an int.
         */
        public int getAccountDataTimeout() {
            return StringUtils.parseIntOrZero(accountDataTimeout);
        }

        public String getCdsAddress() {
            // A non-empty cdsAddress is returned as is, even when cdsIp and cdsPort hold different
            // values.
            if (!StringUtils.isEmpty(cdsAddress)) {
                return cdsAddress;
            }

            // With no address, one is built only if both parts are present; if either ip or port
            // is empty the result is "".
            if (StringUtils.isEmpty(cdsIp)) {
                return "";
            } else if (StringUtils.isEmpty(cdsPort)) {
                return "";
            } else {
                return cdsIp + ":" + cdsPort;
            }
        }

        public String getCdsIp() {
            // Falls back to the address only when cdsIp is empty, so an explicit ip always wins
            // even if cdsAddress names another host.
            if (StringUtils.isEmpty(cdsIp)) {
                if (StringUtils.isEmpty(cdsAddress)) {
                    return "";
                } else {
                    if (cdsAddress.contains(":")) {
                        return cdsAddress.split(":")[0];
                    } else {
                        return "";
                    }
                }
            }
            return cdsIp;
        }

        public int getCdsPort() {
            // Resolved separately from getCdsIp, so the two can come from different sources: with
            // cdsIp "a", cdsPort "" and cdsAddress "b:9000", getCdsIp returns "a" while getCdsPort
            // returns 9000.
            int port = 0;
            if (StringUtils.isEmpty(cdsPort)) {
                if (StringUtils.isEmpty(cdsAddress)) {
                    port = 0;
                } else {
                    if (cdsAddress.contains(":")) {
                        // split drops trailing empty strings, so an address such as "host:" gives
                        // an array of length 1, which is treated as having no port.
                        String[] parts = cdsAddress.split(":");
                        port = (parts.length > 1 && StringUtils.isDigits(parts[1])) ? StringUtils.parseIntRounded(parts[1]) : 0;
                    } else {
                        port = 0;
                    }
                }
            } else {
                // An explicit cdsPort that is not all digits, for example "80a", gives 0 and does
                // not fall back to cdsAddress.
                port = (StringUtils.isDigits(cdsPort)) ? StringUtils.parseIntRounded(cdsPort) : 0;
            }

            return port;
        }

        public double getCdsVersion() {
            // The text is parsed twice, once for the check and once for the result; "0.5" returns
            // 1 and "2.1" returns 2.1.
            if (StringUtils.parseDoubleOrZero(cdsVersion) < 1) {
                return 1;
            } else {
                return StringUtils.parseDoubleOrZero(cdsVersion);
            }
        }

        public String getCdsWebSocketPort() {
            return cdsWebSocketPort;
        }


        public String getCloudImageConfig() {
            return cloudImageConfig;
        }

        public boolean getDisableDataAccountPermissions() {
            // True only for exactly "1"; "true", "0", "" or null all give false.
            return "1".equals(disableDataAccountPermissions);
        }


        public String getDisclaimer() {
            return disclaimer;
        }


        public String getDisclaimerContent() {
            return disclaimerContent;
        }


        public String getGaoPaiyiAddress() {
            return gaoPaiyiAddress;
        }


        public String getGetPatientListNeedForceFlush() {
            return getPatientListNeedForceFlush;
        }


        public String getIsDoctorAdvice() {
            return isDoctorAdvice;
        }

        public String getIsGaoPaiYi() {
            return isGaoPaiYi;
        }

        public Boolean getIsThirdPartyValidation() {
            // The equals result is boxed, so this Boolean is never null; it is true only for
            // exactly "1".
            return "1".equals(isThirdPartyValidation);
        }

        public boolean getIsVpn() {
            // True only for the exact string "1", which is what the Consultation constructor
            // writes when the consultation's VPN flag is set.
            return "1".equals(isVpn);
        }

        public String getIsWatermark() {
            return isWatermark;
        }

        public String getOrgCode() {
            return orgCode;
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

        public String getVpnUsername() {
            return vpnUsername;
        }

        public String getWaterMarkConfig() {
            return waterMarkConfig;
        }

        public String getWebServiceAddress() {
            return webServiceAddress;
        }


        /**
         * All setters take the raw string; the getters for timeout, port, version and the three
         * flag fields convert on every read, so a value stored here is checked only when it is
         * read back.
         */
        public void setAccountDataTimeout(String accountDataTimeout) {
            this.accountDataTimeout = accountDataTimeout;
        }

        public void setCdsAddress(String cdsAddress) {
            this.cdsAddress = cdsAddress;
        }

        public void setCdsIp(String cdsIp) {
            this.cdsIp = cdsIp;
        }

        /**
         * Takes a String although getCdsPort returns an int.
         */
        public void setCdsPort(String cdsPort) {
            this.cdsPort = cdsPort;
        }

        public void setCdsVersion(String cdsVersion) {
            this.cdsVersion = cdsVersion;
        }

        public void setCdsWebSocketPort(String cdsWebSocketPort) {
            this.cdsWebSocketPort = cdsWebSocketPort;
        }

        public void setCloudImageConfig(String cloudImageConfig) {
            this.cloudImageConfig = cloudImageConfig;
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

        public void setGaoPaiyiAddress(String gaoPaiyiAddress) {
            this.gaoPaiyiAddress = gaoPaiyiAddress;
        }

        public void setGetPatientListNeedForceFlush(String getPatientListNeedForceFlush) {
            this.getPatientListNeedForceFlush = getPatientListNeedForceFlush;
        }

        public void setIsDoctorAdvice(String isDoctorAdvice) {
            this.isDoctorAdvice = isDoctorAdvice;
        }

        public void setIsGaoPaiYi(String isGaoPaiYi) {
            this.isGaoPaiYi = isGaoPaiYi;
        }

        public void setIsThirdPartyValidation(String isThirdPartyValidation) {
            this.isThirdPartyValidation = isThirdPartyValidation;
        }

        public void setIsVpn(String isVpn) {
            this.isVpn = isVpn;
        }

        public void setIsWatermark(String isWatermark) {
            this.isWatermark = isWatermark;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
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

        public void setVpnUsername(String vpnUsername) {
            this.vpnUsername = vpnUsername;
        }

        public void setWaterMarkConfig(String waterMarkConfig) {
            this.waterMarkConfig = waterMarkConfig;
        }

        public void setWebServiceAddress(String webServiceAddress) {
            this.webServiceAddress = webServiceAddress;
        }

        @Override
        public String toString() {
            // Prints the raw stored fields, not the derived getter values: cdsAddress shows ""
            // even when getCdsAddress would join ip and port.
            return "OrganizationConfigBean{" +
                    "orgCode='" + orgCode + '\'' +
                    ", cdsIp='" + cdsIp + '\'' +
                    ", cdsPort='" + cdsPort + '\'' +
                    ", cdsWebSocketPort='" + cdsWebSocketPort + '\'' +
                    ", cdsAddress='" + cdsAddress + '\'' +
                    ", webServiceAddress='" + webServiceAddress + '\'' +
                    ", isVpn='" + isVpn + '\'' +
                    ", cloudImageConfig='" + cloudImageConfig + '\'' +
                    ", accountDataTimeout='" + accountDataTimeout + '\'' +
                    ", isThirdPartyValidation='" + isThirdPartyValidation + '\'' +
                    ", disclaimer='" + disclaimer + '\'' +
                    ", disclaimerContent='" + disclaimerContent + '\'' +
                    ", disableDataAccountPermissions='" + disableDataAccountPermissions + '\'' +
                    ", cdsVersion='" + cdsVersion + '\'' +
                    ", vpnIp='" + vpnIp + '\'' +
                    ", vpnPort='" + vpnPort + '\'' +
                    ", vpnUsername='" + vpnUsername + '\'' +
                    ", vpnPassword='" + vpnPassword + '\'' +
                    ", isDoctorAdvice='" + isDoctorAdvice + '\'' +
                    ", isWatermark='" + isWatermark + '\'' +
                    ", isGaoPaiYi='" + isGaoPaiYi + '\'' +
                    ", gaoPaiyiAddress='" + gaoPaiyiAddress + '\'' +
                    ", getPatientListNeedForceFlush='" + getPatientListNeedForceFlush + '\'' +
                    '}';
        }
    }

}
