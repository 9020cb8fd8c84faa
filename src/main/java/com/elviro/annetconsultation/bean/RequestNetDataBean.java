/*
 * Wraps a raw network reply as three strings and decides whether it counts as a usable success.
 */
package com.elviro.annetconsultation.bean;

public class RequestNetDataBean {
    private String statusCode;
    private String data;
    private String statusMsg;

    public RequestNetDataBean(String statusCode, String data, String statusMsg) {
        this.statusCode = statusCode;
        this.data = data;
        this.statusMsg = statusMsg;
    }

    /**
     * True only for code "0000" with data other than the literal "[]"; e.g. ("0000","[]") is false
     * and ("0000","[{...}]") is true, and null data also passes because "[]".equals(null) is
     * false.
     */
    public boolean checkRequestSucces() {
        return "0000".equals(statusCode) && !"[]".equals(data);
    }

    public String getData() {
        return data;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusData(String data) {
        this.data = data;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }
}
