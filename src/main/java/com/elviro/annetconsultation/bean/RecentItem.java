/*
 * Describes one entry of a recent-session list: session id, avatar URL, display name, last
 * message, time, and integer message and session types. Equality and hashing depend only on
 * sessionId, so a set or map keeps at most one entry per session. compareTo orders by time alone,
 * newest first, so sorting a list of these puts the latest entry at the top.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 近期数据
 */
@SuppressWarnings("all")
public class RecentItem implements Comparable<RecentItem>, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 会话ID
     */
    private String sessionId;
    /**
     * 头像
     */
    private String headIconUrl;

    /**
     * 名字
     */
    private String name;

    /**
     * 消息
     */
    private String message;

    /**
     * 时间
     */
    private long time;

    /**
     * 消息类型
     */
    private int messageType;

    /***
     * 会话类型
     */
    private int sessionType;



    /**
     * 默认构造函数
     */
    public RecentItem() {
        super();
    }

    public RecentItem(String sessionId, String headIconUrl, String name, String message, long time, int messageType, int sessionType) {
        this.sessionId = sessionId;
        this.headIconUrl = headIconUrl;
        this.name = name;
        this.message = message;
        this.time = time;
        this.messageType = messageType;
        this.sessionType = sessionType;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof RecentItem)) {
            return false;
        }
        if (((RecentItem) o).sessionId.equals(this.sessionId)) {
            return true;
        }
        return false;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // Uses only sessionId, matching equals. For example, "a" hashes to 97, 97 * 31 = 3007, and
        // 3007 >> 2 = 751. A large hash can overflow and wrap in the multiplication, and the
        // arithmetic shift keeps the sign, so results may be negative.
        return (this.sessionId.hashCode() * 31) >> 2;
    }


    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "RecentItem{" +
                "sessionId='" + sessionId + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", name='" + name + '\'' +
                ", message='" + message + '\'' +
                ", time=" + time +
                ", messageType=" + messageType +
                ", sessionType=" + sessionType +
                '}';
    }

    // 按时间倒序
    @Override
    public int compareTo(RecentItem recentItem) {
        // The arguments are swapped compared with an ascending compare. With this.time 200 and the
        // other's time 100, Long.compare(100, 200) is -1, so this newer item sorts first. Items
        // with equal times compare as 0 even when their sessionIds differ.
        return Long.compare(recentItem.time, this.time);
    }
}
