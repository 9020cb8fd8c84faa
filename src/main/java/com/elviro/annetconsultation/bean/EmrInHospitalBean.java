/*
 * Serializable pair of title and content with a font size that defaults to 16. Title and content
 * start as "" rather than null, so the no-argument constructor yields empty text. toString prints
 * fontSize inside quotes.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 住院记录实体类
 */

public class EmrInHospitalBean implements Serializable{
    private String title="";
    private String content="";
    private int fontSize=16;


    public EmrInHospitalBean(){

    }

    public String getContent() {
        return content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "EmrInHospitalBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", fontSize='" + fontSize + '\'' +
                '}';
    }

    /**
     * Sets only title and content, so fontSize stays 16; passing null replaces the "" defaults
     * with null.
     */
    public EmrInHospitalBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
