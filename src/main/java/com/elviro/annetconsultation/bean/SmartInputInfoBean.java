/*
 * Carries a type with an IP, port and token as four strings, each defaulting to empty. It
 * implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class shape. Adding or renaming a field therefore stops older serialized copies from reading
 * back.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class SmartInputInfoBean implements Serializable{
    /**
     * The uppercase field names are used as they stand. Field-based mapping such as Gson expects
     * the keys TYPE, IP, PORT and TOKEN.
     */
    private String TYPE = "";
    private String IP = "";
    private String PORT = "";
    private String TOKEN = "";

    public String getIP() {
        return IP;
    }

    public String getPORT() {
        return PORT;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public void setPORT(String PORT) {
        this.PORT = PORT;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    @Override
    public String toString() {
        return "SmartInputInfoBean{" +
                "TYPE='" + TYPE + '\'' +
                ", IP='" + IP + '\'' +
                ", PORT='" + PORT + '\'' +
                ", TOKEN='" + TOKEN + '\'' +
                '}';
    }
}
