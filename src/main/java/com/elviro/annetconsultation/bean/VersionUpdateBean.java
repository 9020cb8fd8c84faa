/*
 * Holds an app version-update record with every value stored as a string, and converts three of
 * them on read: the version code to int, the importance flag to Boolean and the update mode to its
 * own enum. Unlike VersionBean, every field has a setter. The importance flag is exposed twice
 * from the same isImportant field, converted by getIsImportant and raw by getIsimportant.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

public class VersionUpdateBean {
    private String appName = "";
    private String systemType = "";
    private String versionCode = "";
    private String versionName = "";
    private String updateMode = "";
    private String isImportant = "";
    private String address = "";
    private String updateNotes = "";
    private String isNew = "";
    private Boolean isUpdate = false;


    public String getAddress() {
        return address;
    }

    public String getApkName() {
        return "annetConsultation" + versionName + ".apk ";
    }

    public String getAppName() {
        return appName;
    }

    /**
     * True only for the exact string "1"; after setIsimportant("0"), "" or "true" this gives
     * false, while getIsimportant still returns the raw text.
     */
    public Boolean getIsImportant() {
        return "1".equals(isImportant);
    }

    public String getIsNew() {
        return isNew;
    }

    public String getIsimportant() {
        return isImportant;
    }

    public String getSystemType() {
        return systemType;
    }

    /**
     * isUpdate is a Boolean object, so after setUpdate(null) this returns null, and unboxing that
     * at a call site throws NullPointerException.
     */
    public Boolean getUpdate() {
        return isUpdate;
    }

    /**
     * Any value other than exactly "file", including the empty default, yields WEB.
     */
    public UpDateMode getUpdateMode() {
        if ("file".equals(updateMode))
            return UpDateMode.FILE;
        else
            return UpDateMode.WEB;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    /**
     * Parsed again from the stored string by StringUtils.parseIntOrZero on each call; nothing is
     * cached.
     */
    public int getVersionCode() {
        return StringUtils.parseIntOrZero(versionCode);
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setIsimportant(String isimportant) {
        this.isImportant = isimportant;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setUpdate(Boolean update) {
        isUpdate = update;
    }

    public void setUpdateMode(String updateMode) {
        this.updateMode = updateMode;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        return "VersionUpdateBean{" +
                "appName='" + appName + '\'' +
                ", systemType='" + systemType + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' +
                ", updateMode='" + updateMode + '\'' +
                ", isImportant='" + isImportant + '\'' +
                ", address='" + address + '\'' +
                ", updateNotes='" + updateNotes + '\'' +
                ", isNew='" + isNew + '\'' +
                ", isUpdate=" + isUpdate +
                '}';
    }

    /**
     * This enum is separate from VersionBean.UpDateMode, so values of the two are different types
     * and cannot be assigned to or compared with each other directly.
     */
    public enum UpDateMode {
        WEB, FILE
    }
}
