/*
 * Serializable pair of title and content with a font size that defaults to 16. Neither constructor
 * changes fontSize. Title and content are null unless they are passed to the two-argument
 * constructor or set.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 首程文件实体类
 */

public class EmrFirstCourseBean implements Serializable{
    private String title;
    private String content;
    /**
     * Default size used when no setter changes it; the two-argument constructor leaves it at 16.
     */
    private int fontSize=16;


    public EmrFirstCourseBean(){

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
        return "EmrFirstCourseBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", fontSize=" + fontSize +
                '}';
    }

    public EmrFirstCourseBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
