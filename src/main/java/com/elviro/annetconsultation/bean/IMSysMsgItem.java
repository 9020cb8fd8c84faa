/*
 * Describes one system message entry: its type, session text, a read flag kept as a string, and
 * the time of the latest message. It is Serializable with a fixed version of 1, and it can be
 * built either all at once through the four-argument constructor or empty and then filled through
 * setters.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class IMSysMsgItem implements Serializable {

    /**
     * 序列化版本
     */
    private static final long serialVersionUID = 1L;

    // 系统消息类型
    private String msgType = ""; // 新加好友

    // 系统消息
    private String msgSession = "";

    // 是否已读
    private String isRead = "0"; // 1 已读

    // 最后一条消息的时间
    private long requestTime = 0; // 消息时间

    /**
     * 新好友消息
     */
    public IMSysMsgItem(String msgType, String msgSession, String isRead, long requestTime) {
        this.msgType = msgType;
        this.msgSession = msgSession;
        this.isRead = isRead;
        // Goes through the setter rather than assigning directly, so the time is stored the same
        // way as any later update through setRequestTime.
        setRequestTime(requestTime);
    }

    /**
     * Leaves the defaults in place: empty type and session, isRead "0" (unread) and requestTime 0.
     */
    public IMSysMsgItem() {
    }

    public String getIsRead() {
        return isRead;
    }

    public String getMsgSession() {
        return msgSession;
    }

    public String getMsgType() {
        return msgType;
    }

    /**
     * Static accessor for the serialization version constant, which is 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * The flag is free text: "0" is the default and the field note gives "1" for read, but no
     * value is checked here.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setMsgSession(String msgSession) {
        this.msgSession = msgSession;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    @Override
    public String toString() {
        return "IMSysMsgItem [msgType=" + msgType + ", msgSession=" + msgSession + ", isRead=" + isRead + ", requestTime="
                + requestTime + "]";
    }

}
