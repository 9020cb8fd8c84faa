/*
 * Collects a tracking payload: a device id, a system type and version, an app version name and
 * code, a user id, and a list of UserBehavior entries. The list starts as an empty ArrayList, so
 * callers can append through getOperationList without ever calling the setter. The getter returns
 * that same list, not a copy, so later additions show up in the bean.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TargetPointBean implements Serializable {

    private String deviceId = "";
    private String systemType = "";
    private String systemVersion = "";
    private String appVersionName = "";
    /**
     * The version code is a string. Comparing two codes with compareTo orders them as text, so
     * "10" sorts before "9".
     */
    private String appVersionCode = "";

    private String userId = "";
    /**
     * The list is held by reference. After setOperationList(x), changes to x change this bean, and
     * setOperationList(null) makes getOperationList return null.
     */
    private List<UserBehavior> operationList = new ArrayList<UserBehavior>();

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<UserBehavior> getOperationList() {
        return operationList;
    }

    public String getSystemType() {
        return systemType;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOperationList(List<UserBehavior> operationList) {
        this.operationList = operationList;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so each UserBehavior shows as that class's
        // toString output.
        return "TargetPointBean{" +
                "deviceId='" + deviceId + '\'' +
                ", systemType='" + systemType + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", userId='" + userId + '\'' +
                ", operationList=" + operationList +
                '}';
    }
}
