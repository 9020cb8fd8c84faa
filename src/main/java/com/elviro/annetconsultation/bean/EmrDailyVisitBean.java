/*
 * One ward-round entry of a progress record, with type, title and content as mutable strings
 * defaulting to empty and a display font size.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 病程记录中的一次查房：类型、标题（记录日期）、内容及显示字号
 */
public class EmrDailyVisitBean implements Serializable {

    private String type = "";    // 查房类型
    private String title = "";    // 记录日期
    private String content = "";    // 查房内容
    /**
     * Defaults to 16; setFontSize stores any int as given, with no range check for zero or
     * negative values.
     */
    private int fontSize = 16;    // 显示字号（sp）

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
}
