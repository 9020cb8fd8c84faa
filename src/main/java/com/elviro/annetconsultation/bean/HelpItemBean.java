/*
 * Immutable pair of a help entry's title and web address, both fixed by the constructor because
 * the class has no setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 帮助条目：标题和网页地址
 */
public class HelpItemBean implements Serializable {

    private String title = "";
    private String url = "";

    public HelpItemBean(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
