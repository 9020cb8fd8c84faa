/*
 * Holds one comment in an academic discussion as six strings: which discussion it belongs to, who
 * wrote it and what was written, plus the name and id of the user being replied to. Every field
 * starts as an empty string, so a getter returns "" rather than null until a setter stores
 * something else.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 学术讨论的一条评论（回复时带被回复人）
 */
public class AcademicCommentBean implements Serializable {

    private String academicId = "";    // 学术讨论ID
    private String name = "";    // 评论人姓名
    private String userId = "";    // 评论人ID
    private String content = "";    // 评论内容
    private String parentName = "";    // 被回复人姓名
    private String parentUserId = "";    // 被回复人ID

    public String getAcademicId() {
        return academicId;
    }

    public void setAcademicId(String academicId) {
        this.academicId = academicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }
}
