/*
 * Holds a province name and a selection flag, both changeable through setters and printed by
 * toString.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 省份bean
 */
@SuppressWarnings("all")
public class ProvinceBean implements Serializable {
    /**
     * A fixed serialVersionUID lets an instance serialized by one build be read by another while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 2087031523187057794L;
    private String provinceName = "";

    private boolean isSelect = false;

    public ProvinceBean() {
    }

    /**
     * The flag comes first and the name second; the no-argument constructor leaves them at false
     * and an empty string.
     */
    public ProvinceBean(boolean isSelect, String provinceName) {
        this.isSelect = isSelect;
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "ProvinceBean{" +
                "provinceName='" + provinceName + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
