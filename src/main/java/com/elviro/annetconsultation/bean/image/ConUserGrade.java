/*
 * Serializable holder of three string values that start as empty strings, so a fresh instance
 * reads and prints without nulls.
 */
package com.elviro.annetconsultation.bean.image;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ConUserGrade implements Serializable {
    @Expose
    private String conId = "";
    @Expose
    private String userId = "";
    @Expose
    private String score = "";

    public String getConId() {
        return conId;
    }

    public String getScore() {
        return score;
    }

    public String getUserId() {
        return userId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ConUserGrade{" +
                "conId='" + conId + '\'' +
                ", userId='" + userId + '\'' +
                ", score='" + score + '\'' +
                '}';
    }
}
