/*
 * Dictionary entry for an anaesthesia method: code and name with getters and setters, plus a
 * validity-state string with a setter, all defaulting to empty.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 麻醉方式字典项
 */
public class Anesthesia implements Serializable {

    private String code = "";
    private String name = "";
    private String validState = "";    // 有效状态

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidState(String validState) {
        this.validState = validState;
    }
}
