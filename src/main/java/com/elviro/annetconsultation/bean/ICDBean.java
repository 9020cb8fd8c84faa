/*
 * Carries one diagnosis entry as three strings (id, code and name) and is Serializable so the
 * whole entry can be passed along; every field starts as an empty string rather than null.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 诊断信息
 */

public class ICDBean implements Serializable{
    private String icdId = "";
    private String icdCode = "";
    private String name = "";

    /**
     * Keeps the empty-string defaults, so a fresh entry prints as three empty values.
     */
    public ICDBean() {
    }

    public String getIcdCode() {
        return icdCode;
    }

    public String getIcdId() {
        return icdId;
    }

    public String getName() {
        return name;
    }

    public void setIcdCode(String icdCode) {
        this.icdCode = icdCode;
    }

    public void setIcdId(String icdId) {
        this.icdId = icdId;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Stores the arguments as given, so passing null here replaces the empty defaults with null.
     */
    public ICDBean(String icdId, String icdCode, String name) {
        this.icdId = icdId;
        this.icdCode = icdCode;
        this.name = name;
    }

    @Override
    public String toString() {
        return "ICDBean{" +
                "icdId='" + icdId + '\'' +
                ", icdCode='" + icdCode + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
