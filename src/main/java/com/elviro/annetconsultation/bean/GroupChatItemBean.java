/*
 * Holds a message-list entry for a group: its id, its name and a list of face image URLs, all
 * starting empty rather than null.
 */
package com.elviro.annetconsultation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的Module
 */
public class GroupChatItemBean {
    private String group_id = "";
    private String group_name = "";
    private List<String> httpFaceUrlList = new ArrayList<>();

    public GroupChatItemBean() {

    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    /**
     * Returns the held list itself, so adding to the returned list changes this bean.
     */
    public List<String> getHttpFaceUrlList() {
        return httpFaceUrlList;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    /**
     * Stores the given list reference; passing null makes the getter return null.
     */
    public void setHttpFaceUrlList(List<String> httpFaceUrlList) {
        this.httpFaceUrlList = httpFaceUrlList;
    }
}
