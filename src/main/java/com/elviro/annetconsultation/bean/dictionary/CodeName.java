/*
 * Generic code-and-name dictionary entry. The no-argument constructor leaves both as empty strings
 * for a parser or the setters to fill; the two-argument one sets both at once.
 */
package com.elviro.annetconsultation.bean.dictionary;

import java.io.Serializable;

/**
 * 代码和名称组成的字典项
 */
public class CodeName implements Serializable {

    private String code = "";
    private String name = "";

    public CodeName() {
    }

    public CodeName(String code, String name) {
        this.code = code;
        this.name = name;
    }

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
}
