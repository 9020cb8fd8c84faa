/*
 * Read-only record of one medical news item with title, date, link and picture link, each
 * defaulting to an empty string and exposed only through getters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 医疗资讯：标题、日期、链接和配图
 */
public class ConsultBean implements Serializable {

    private String title = "";
    private String date = "";
    private String url = "";
    private String imgUrl = "";

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
