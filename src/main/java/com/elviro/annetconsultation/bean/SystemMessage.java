/*
 * Carries one system notification: a title, a time, a separate historicalTime, a hospital, body
 * text in context and an extension string. All six start as empty strings and pass through plain
 * accessors with no checks. Being Serializable, an instance can go through Java serialization
 * whole.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SystemMessage implements Serializable{

    /**
     * historicalTime is held apart from time. The class never compares, parses or formats either
     * one.
     */
    private String historicalTime = "";
    private String title = "";
    private String time = "";
    private String hospital = "";
    private String context = "";
    /**
     * extension is an opaque string, and no structure inside it is read here.
     */
    private String extension = "";

    public String getContext() {
        return context;
    }

    public String getExtension() {
        return extension;
    }

    public String getHistoricalTime() {
        return historicalTime;
    }

    public String getHospital() {
        return hospital;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setHistoricalTime(String historicalTime) {
        this.historicalTime = historicalTime;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "SystemMessage{" +
                "historicalTime='" + historicalTime + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", hospital='" + hospital + '\'' +
                ", context='" + context + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

}
