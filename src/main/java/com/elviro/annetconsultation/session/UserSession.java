/*
 * Holds the logged-in user and the selected hospital's settings in static fields that most getters
 * fill lazily. Hospital fields such as org code, focus department, data account, CDS address and
 * VPN settings load together from the stored selected hospital via loadSelectedHospital. The user
 * id comes from the balance DAO, and name, phone, org and department come from the user-info DAO
 * keyed by that id. An empty field triggers its loader on the next get, so resetHospital or
 * clearAll makes the next read reload.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.UserBalanceBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.util.StringUtils;

public class UserSession {

    private static String cdsAddress = "";
    private static double cdsVersion = 1;
    private static String userName = "";
    private static String userId = "";
    private static String orgName = "";
    private static String focusDepartmentName = "";
    private static String focusDepartmentCode = "";
    private static String hospitalName = "";
    private static String accountName = "";
    private static String orgCode = "";
    private static String dataAccount = "";
    private static String phone = "";
    private static String departmentName = "";
    private static String dataToken = "";
    private static String vpnUsername = "";
    private static String vpnPassword = "";
    private static boolean vpnEnabled = false;
    private static String vpnIp = "";
    private static String vpnPort = "";

    /**
     * Synchronized on the class so two threads cannot interleave the many field writes; when no
     * hospital is stored, every field keeps its previous value.
     */
    private static synchronized void loadSelectedHospital() {
        NewHospitalBean selectedHospital = DbManager.getInstance().getFileStore().getHospital();
        if (selectedHospital != null) {
            orgCode = selectedHospital.getOrgCode();
            hospitalName = selectedHospital.getOrgName();
            focusDepartmentName = selectedHospital.getFocusInfo().getDepartmentName();
            focusDepartmentCode = selectedHospital.getFocusInfo().getDepartmentCode();
            dataAccount = selectedHospital.getUserDataAccount().getDataAccount();
            accountName = selectedHospital.getUserDataAccount().getName();
            dataToken = selectedHospital.getUserDataAccount().getDataToken();
            String webServiceAddress = selectedHospital.getOrganizationConfig().getWebServiceAddress();
            cdsAddress = selectedHospital.getOrganizationConfig().getCdsAddress();
            vpnIp = selectedHospital.getOrganizationConfig().getVpnIp();
            vpnPort = selectedHospital.getOrganizationConfig().getVpnPort();
            vpnUsername = selectedHospital.getOrganizationConfig().getVpnUsername();
            vpnPassword = selectedHospital.getOrganizationConfig().getVpnPassword();
            vpnEnabled = selectedHospital.getOrganizationConfig().getIsVpn();
            cdsVersion = selectedHospital.getOrganizationConfig().getCdsVersion();
        }
    }

    /**
     * If the user exists but has no phone, phone keeps its current value; getPhone calls this only
     * when phone is empty, so it stays empty.
     */
    private static void loadPhone() {
        UserBaseInfoBean userBaseInfo = DataManager.getInstance().getUserInfoDao().getUser(getUserId());
        if (userBaseInfo != null) {
            if (!StringUtils.isEmpty(userBaseInfo.getPhone())) {
                phone = userBaseInfo.getPhone();
            }
        } else {
            phone = "";
        }
    }

    /**
     * An empty id from the balance record leaves userId unchanged, so getUserId keeps trying on
     * later calls.
     */
    private static void loadUserId() {
        UserBalanceBean userBalanceBean = DataManager.getInstance().getBalanceDao().getBalance();
        if (!StringUtils.isEmpty(userBalanceBean.getUserId())) {
            userId = userBalanceBean.getUserId();
        }
    }

    private static void loadUserName() {
        // Loads userId through getUserId when it is still empty.
        UserBaseInfoBean userBaseInfo = DataManager.getInstance().getUserInfoDao().getUser(getUserId());
        // Falls back from name to nick name to the user id, so userName is set even when the
        // profile is missing.
        if (userBaseInfo != null) {
            if (!StringUtils.isEmpty(userBaseInfo.getName())) {
                userName = userBaseInfo.getName();
            } else if (!StringUtils.isEmpty(userBaseInfo.getNickName())) {
                userName = userBaseInfo.getNickName();
            } else {
                userName = userId;
            }
        } else {
            userName = userId;
        }
    }

    /**
     * Clears only the hospital-derived fields; userId, userName, phone, orgName and departmentName
     * are kept.
     */
    public static void resetHospital() {
        orgCode = "";
        hospitalName = "";
        focusDepartmentName = "";
        focusDepartmentCode = "";
        dataAccount = "";
        accountName = "";
        dataToken = "";
        cdsAddress = "";
        vpnIp = "";
        vpnPort = "";
        vpnUsername = "";
        vpnPassword = "";
        vpnEnabled = false;
        cdsVersion = 1;
    }

    /**
     * Clears hospital and user fields, including phone, orgName and departmentName.
     */
    public static void clearAll() {
        UserSession.resetHospital();
        userId = "";
        userName = "";
        phone = "";
        orgName = "";
        departmentName = "";
    }

    public static String getCdsHost() {
        if (StringUtils.isEmpty(cdsAddress)) {
            loadSelectedHospital();
        }
        if (!StringUtils.isEmpty(cdsAddress)) {
            // Expects "host:port"; an address without a port gives port 0 in getCdsPort.
            String[] s = cdsAddress.split(":");
            return s[0];
        } else {
            return "";
        }
    }

    public static int getCdsPort() {
        if (StringUtils.isEmpty(cdsAddress)) {
            loadSelectedHospital();
        }
        if (!StringUtils.isEmpty(cdsAddress)) {
            String[] s = cdsAddress.split(":");
            return s.length > 1 ? StringUtils.parseIntOrZero(s[1]) : 0;
        } else {
            return 0;
        }
    }

    /**
     * Returns the stored value without loading, so before any hospital load it is the default 1.
     */
    public static double getCdsVersion2() {
        return cdsVersion;
    }

    public static String getDataAccount2() {
        if (StringUtils.isEmpty(dataAccount)) {
            loadSelectedHospital();
        }
        return dataAccount;
    }

    public static String getAccountName() {
        if (StringUtils.isEmpty(accountName)) {
            loadSelectedHospital();
        }
        return accountName;
    }

    public static String getAccountNameShort() {
        if (StringUtils.isEmpty(accountName)) {
            loadSelectedHospital();
        }
        String format = accountName;
        if (format != null) {
            // Drops trailing characters until the platform-charset byte length is at most 10;
            // under UTF-8, "ABCDEFGHIJKL" becomes "ABCDEFGHIJ", and four 3-byte CJK characters
            // become three (9 bytes).
            while (format.getBytes().length > 10) {
                format = format.substring(0, format.length() - 1);
            }
        }
        return format;
    }

    public static String getDataAccountPrefix() {
        if (StringUtils.isEmpty(dataAccount)) {
            loadSelectedHospital();
        }
        // Returns the first six characters, or the whole account when it is six or fewer.
        if (dataAccount.length() > 6) {
            return dataAccount.substring(0, 6);
        } else {
            return dataAccount;
        }
    }

    public static String getDataToken2() {
        if (StringUtils.isEmpty(dataToken)) {
            loadSelectedHospital();
        }
        return dataToken;
    }

    public static String getDepartmentName2() {
        if (StringUtils.isEmpty(departmentName)) {
            loadUserOrg();
        }
        return departmentName;
    }

    public static String getFocusDepartmentName() {
        if (StringUtils.isEmpty(focusDepartmentName)) {
            loadSelectedHospital();
        }
        return focusDepartmentName;
    }

    public static String getFocusDepartmentCode() {
        if (StringUtils.isEmpty(focusDepartmentCode)) {
            loadSelectedHospital();
        }
        return focusDepartmentCode;
    }

    public static String getOrgName() {
        if (StringUtils.isEmpty(orgName)) {
            loadUserOrg();
        }
        return orgName;
    }

    /**
     * Reads the flag without loading, so it stays false until some other getter has loaded the
     * selected hospital.
     */
    public static boolean isVpn() {
        return vpnEnabled;
    }

    public static String getOrgCode() {
        if (StringUtils.isEmpty(orgCode)) {
            loadSelectedHospital();
        }
        return orgCode;
    }

    public static String getHospitalName() {
        if (StringUtils.isEmpty(hospitalName)) {
            loadSelectedHospital();
        }
        return hospitalName;
    }

    /**
     * Empty values are ignored, so this cannot clear the id; clearAll does that.
     */
    public static void setUserId(String userId) {
        if (!StringUtils.isEmpty(userId)) {
            UserSession.userId = userId;
        }
    }

    public static String getPhone() {
        if (StringUtils.isEmpty(phone)) {
            loadPhone();
        }
        return phone;
    }

    public static String getUserId() {
        if (StringUtils.isEmpty(userId)) {
            loadUserId();
        }
        return userId;
    }

    public static String getUserName() {
        if (StringUtils.isEmpty(userName)) {
            loadUserName();
        }
        return userName;
    }

    public static String getVpnIp2() {
        if (StringUtils.isEmpty(vpnIp)) {
            loadSelectedHospital();
        }
        return vpnIp;
    }

    public static String getVpnPassword2() {
        if (StringUtils.isEmpty(vpnPassword)) {
            loadSelectedHospital();
        }
        return vpnPassword;
    }

    public static String getVpnPort2() {
        if (StringUtils.isEmpty(vpnPort)) {
            loadSelectedHospital();
        }
        return vpnPort;
    }

    public static String getVpnUsername2() {
        if (StringUtils.isEmpty(vpnUsername)) {
            loadSelectedHospital();
        }
        return vpnUsername;
    }

    /**
     * Reads the store directly on each call rather than the cached fields, and joins org name,
     * department name and account name with single spaces.
     */
    public static String getSelectedHospitalLabel() {

        NewHospitalBean newHospitalBean = DbManager.getInstance().getFileStore().getHospital();
        if (newHospitalBean == null) {
            com.elviro.annetconsultation.util.Logger.logClassMessage(UserSession.class, "selectedHospital == null");
            return "";
        }

        NewHospitalBean.UserDataAccountBean userDataAccount
                = newHospitalBean.getUserDataAccount();

        if (userDataAccount == null) {

            com.elviro.annetconsultation.util.Logger.logClassMessage(UserSession.class, "userDataAccount == null");
            return "";
        }
        return newHospitalBean.getOrgName() + " " + userDataAccount.getDeptName() + " " + userDataAccount.getName();
    }

    private static void loadUserOrg() {
        UserBaseInfoBean userBaseInfo = DataManager.getInstance().getUserInfoDao().getUser(getUserId());
        if (userBaseInfo != null) {
            // If either name is empty, both fields take the "not_have" string resource, so they
            // are always set together.
            if (StringUtils.isEmpty(userBaseInfo.getOrgName()) || StringUtils.isEmpty(userBaseInfo.getDepartmentName())) {
                orgName = StringUtils.getStringResource(com.elviro.annetconsultation.yblxt.R.string.not_have);
                departmentName = StringUtils.getStringResource(com.elviro.annetconsultation.yblxt.R.string.not_have);
            } else {
                orgName = userBaseInfo.getOrgName();
                departmentName = userBaseInfo.getDepartmentName();
            }
        } else {
            orgName = StringUtils.getStringResource(com.elviro.annetconsultation.yblxt.R.string.not_have);
            departmentName = StringUtils.getStringResource(com.elviro.annetconsultation.yblxt.R.string.not_have);
        }
    }
}
