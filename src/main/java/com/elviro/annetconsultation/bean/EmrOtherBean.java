/*
 * Serializable entry with a title, content, a font size that defaults to 16 and an optional
 * keyword array. No constructor sets keyWords, so it stays null unless setKeyWords is called.
 * EmrOtherBeanList groups these entries under a type name.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 其他实体类
 */

public class EmrOtherBean implements Serializable{
    private String title;
    private String content;
    private int fontSize=16;
    /**
     * The getter and setter pass this array by reference, without copying.
     */
    private String keyWords[];


    public EmrOtherBean(){

    }

    public String getContent() {
        return content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String[] getKeyWords() {
        return keyWords;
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

    public void setKeyWords(String[] keyWords) {
        this.keyWords = keyWords;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Uses Arrays.toString, so the keywords print as their elements, for example [a, b], and print
     * as null when none were set.
     */
    @Override
    public String toString() {
        return "EmrOtherBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", keyWords=" + Arrays.toString(keyWords) +
                ", fontSize=" + fontSize +
                '}';
    }

    public EmrOtherBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
