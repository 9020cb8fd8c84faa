/*
 * Holds one message note as seven text fields: id, message id, owner, type, content, time and
 * source. Every field starts as "", and toString lists them in declaration order.
 */
package com.elviro.annetconsultation.bean;

public class NoteBean {

    /**
     * Each field defaults to "", so a fresh NoteBean returns "" from every getter; the setters
     * store whatever they are given, including null.
     */
    private String id = "";
    private String msgId = "";
    private String msgOwner = "";
    private String msgType = "";
    private String msgContent = "";
    private String msgTime = "";
    private String msgSource = "";

    public String getId() {
        return id;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgOwner() {
        return msgOwner;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgOwner(String msgOwner) {
        this.msgOwner = msgOwner;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // Prints the raw fields; because of the "" defaults, a field that was never set shows as
        // '' rather than null.
        return "NoteBean{" +
                "id='" + id + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgOwner='" + msgOwner + '\'' +
                ", msgType='" + msgType + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", msgTime='" + msgTime + '\'' +
                ", msgSource='" + msgSource + '\'' +
                '}';
    }
}
