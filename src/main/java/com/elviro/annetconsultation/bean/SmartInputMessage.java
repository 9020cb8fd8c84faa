/*
 * Mutable pair of a smart-input message text and its time, both strings defaulting to empty; the
 * time is neither parsed nor validated here.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 智能录入发出的一条消息及其时间
 */
public class SmartInputMessage implements Serializable {

    private String message = "";
    private String time = "";

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
