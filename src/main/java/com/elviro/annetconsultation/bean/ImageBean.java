/*
 * Describes one image in a list by name and url; the loading flag starts false and only setLoading
 * changes it.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 图片列表中的一张图片：名称、地址，以及是否已开始加载
 */
public class ImageBean implements Serializable {

    private String name = "";
    private String url = "";
    private boolean loading = false;

    public ImageBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
