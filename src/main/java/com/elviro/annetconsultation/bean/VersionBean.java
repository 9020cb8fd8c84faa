/*
 * Holds a version-check answer and converts raw string fields to typed values on read: the version
 * code to int, the importance flag to Boolean and the update mode to an enum. Only address,
 * isUpdate and updateNotes have setters.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class VersionBean implements Serializable {
    private String errorMsg="";
    private String vCode = "";
    private String vName="";
    private String isImportant="";
    private String updateMode="";
    private String address = "";
    private String updateNotes = "";
    private Boolean isUpdate=false;

    public String getAddress() {
        return address;
    }

    /**
     * With vName "2.1" this returns "annetConsultation2.1.apk " with the trailing space; with the
     * empty default it returns "annetConsultation.apk ".
     */
    public String getApkName() {
        return "annetConsultation"+vName+".apk ";
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Only the exact string "1" counts as important; "true", " 1" and the empty default all give
     * false.
     */
    public Boolean getIsImportant() {
        if("1".equals(isImportant)){
            return true;
        }else {
            return false;
        }
    }

    public Boolean getIsUpdate() {
        return isUpdate;
    }

    /**
     * Only the exact lowercase "file" selects FILE; the empty default or any other text falls back
     * to WEB.
     */
    public UpDateMode getUpdateMode() {
        if("file".equals(updateMode)){
            return UpDateMode.FILE;
        }else {
            return UpDateMode.WEB;
        }
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public int getvCode() {
        return StringUtils.parseIntOrZero(vCode);
    }

    public String getvName() {
        return vName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIsUpdate(Boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

    public enum UpDateMode{
        WEB,FILE
    }
}
