/*
 * Holds one friend-request entry for display: a face image URL, name, identifier, request text and
 * an int state that tells invitee from inviter.
 */
package com.elviro.annetconsultation.bean;

public class NewFriendBean {

    private String faceUrl;
    private String name;
    private String identify;
    private String content;
    /**
     * Defaults to 0, so an entry whose setState is never called counts as the invitee; setState
     * accepts any int unchecked.
     */
    private int state = 0;//0为被邀请人，1邀请人

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
