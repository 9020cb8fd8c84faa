/*
 * Mutable image-label record whose five string fields default to empty and are each marked @Expose
 * for Gson.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 图片标签；isPublic 为 "0" 或 "1"（公共标签 / 个人标签）
 */
public class PhotoLabel implements Serializable {

    @Expose
    private String id = "";
    @Expose
    private String userId = "";
    @Expose
    private String name = "";
    @Expose
    private String isPublic = "";
    @Expose
    private String createTime = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
