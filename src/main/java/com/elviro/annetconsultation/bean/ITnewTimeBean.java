/*
 * Read-only record of one issue in an issue list: id, title, content URL, cover thumbnail URL and
 * publish date. Only getters are declared and no constructor assigns the fields, so in this class
 * they remain null, and toString prints each of them as null.
 */
package com.elviro.annetconsultation.bean;

/**
 * 期次列表
 */

public class ITnewTimeBean {
    private String paperId;
    private String paperTitle;
    private String paperUrl;
    private String paperThumbrUrl;
    private String paperDate;
    /**
     * @p paperId  期次ID
     * @p paperTitle  期次名称
     * @p paperUrl  内容URL
     * @p paperThumbrUrl 封面缩略图
     * @p paperDate 期次发布日期
     */

    public String getPaperDate() {
        return paperDate;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperThumbrUrl() {
        return paperThumbrUrl;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public String getPaperUrl() {
        return paperUrl;
    }

    @Override
    public String toString() {
        // Wraps every field in quotes, so a null field appears as 'null' inside quotes rather than
        // being left out.
        return "ITnewTimeBean{" +
                "paperId='" + paperId + '\'' +
                ", paperTitle='" + paperTitle + '\'' +
                ", paperUrl='" + paperUrl + '\'' +
                ", paperThumbrUrl='" + paperThumbrUrl + '\'' +
                ", paperDate='" + paperDate + '\'' +
                '}';
    }
}
