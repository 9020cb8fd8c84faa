/*
 * Represents one chat message for display and storage. It holds the type, time, text or media
 * locations, sender, session, delivery flags, optional record-referral fields and an AvMsgItem for
 * scene content. The received flag starts true; setIdentify switches it to false, and resets the
 * new flag, when the sender id equals the logged-in user's id from UserSession. The two
 * constructors fill either the text fields or the media fields, and anything a constructor does
 * not set keeps its declared default.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.session.UserSession;

import java.io.Serializable;

public class MessageItem implements Serializable {

    /**
     * Fixed so that serialized MessageItem data stays readable after compatible edits to the
     * class. Without it the JVM derives an id from the class shape, and a field change would stop
     * older data from being read.
     */
    private static final long serialVersionUID = 1L;
    private int msgType;// Text:0,Image:1,Voice:2,Video:3,File:4
    private long date;
    private String message;
    private String messageLocal;//本地地址
    private String messageSrc;//远程地址
    /**
     * Defaults to received. Only setIdentify (on a match with the current user), setComMeg or a
     * constructor argument changes it.
     */
    private boolean isComMeg = true;// 是否为收到的消息
    private boolean isImageSend = false;//是否是单独发送图片
    private boolean isVread = true;//语音是否读过
    private String msgId;
    private String group_id;//归属群id
    private String identify;//消息发送人标识
    private String sessionId;//会话id
    private int voiceTime;//语音时长
    private int isNew;//是否为新消息,调出聊天列表更新
    private int isSuccessSend = 1;//是否发送成功，0为发送失败，1为发送成功
    private int chatType = 0;//聊天类型0为管理聊天，1为临床聊天，2为自由聊天，3为MCHAT聊天, 4为小管家回复，5为对外公告回复，6为小管家聊天，7为对外公告聊天
    private String headIconUrl = "";//头像地址
    private String msgName = "";//本人名称
    private String orgName;
    private String departmentName;
    private String recordTitle = "";//病例标题
    private String recordMessage = "";//病例说明
    private String recordId = "";//病例id
    private String recordFee = "";//转诊费用
    private String recordRedirectId = "";//转诊id
    /**
     * Created eagerly; getAvMsg also replaces a null value, for example after setAvMsg(null).
     */
    private AvMsgItem avMsg = new AvMsgItem();//场景化内容，一般接收还需解析

    public void setIdentify(String identify) {
        this.identify = identify;
        // Only a match flips the message to sent-by-self and marks it not new. A non-matching id
        // leaves isComMeg and isNew as they were, so nothing switches the item back to received.
        // Example: with current user u1, setIdentify("u1") gives isComMeg false and isNew 0, and a
        // later setIdentify("u2") keeps both values. Calls to setComMeg or setIsNew made
        // afterwards override this.
        if (UserSession.getUserId().equals(identify)) {
            setComMeg(false);
            setIsNew(0);
        }
    }

    public void setComMeg(boolean comMeg) {
        isComMeg = comMeg;
    }

    public String getIdentify() {
        return identify;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isImageSend() {
        return isImageSend;
    }

    public void setImageSend(boolean imageSend) {
        isImageSend = imageSend;
    }

    public String getMessageSrc() {
        return messageSrc;
    }

    public void setMessageSrc(String messageSrc) {
        this.messageSrc = messageSrc;
    }


    public String getRecordTitle() {
        return recordTitle;
    }

    public void setRecordTitle(String recordTitle) {
        this.recordTitle = recordTitle;
    }

    public String getRecordMessage() {
        return recordMessage;
    }

    public void setRecordMessage(String recordMessage) {
        this.recordMessage = recordMessage;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordFee() {
        return recordFee;
    }

    public void setRecordFee(String recordFee) {
        this.recordFee = recordFee;
    }

    public String getRecordRedirectId() {
        return recordRedirectId;
    }

    public void setRecordRedirectId(String recordRedirectId) {
        this.recordRedirectId = recordRedirectId;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMessageLocal() {
        return messageLocal;
    }

    public void setMessageLocal(String messageLocal) {
        this.messageLocal = messageLocal;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getIsSuccessSend() {
        return isSuccessSend;
    }

    public void setIsSuccessSend(int isSuccessSend) {
        this.isSuccessSend = isSuccessSend;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public AvMsgItem getAvMsg() {
        // Lazily replaces a null avMsg with an empty AvMsgItem and stores it, so callers always
        // get a non-null object to read or fill.
        if (avMsg == null) avMsg = new AvMsgItem();
        return avMsg;
    }

    public void setAvMsg(AvMsgItem avMsg) {
        this.avMsg = avMsg;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public boolean isVread() {
        return isVread;
    }

    public void setVread(boolean vread) {
        isVread = vread;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Leaves every field at its declared default. That means received, voice read, sent
     * successfully, chatType 0, empty record and name fields, and a fresh AvMsgItem, while msgType
     * is 0 and the other Strings are null.
     */
    public MessageItem() {
    }

    @Override
    public String toString() {
        // Includes every instance field except avMsg, whose content never appears in the output.
        return "MessageItem{" +
               "msgType=" + msgType +
               ", date=" + date +
               ", message='" + message + '\'' +
               ", messageLocal='" + messageLocal + '\'' +
               ", messageSrc='" + messageSrc + '\'' +
               ", isComMeg=" + isComMeg +
               ", isImageSend=" + isImageSend +
               ", isVread=" + isVread +
               ", msgId='" + msgId + '\'' +
               ", group_id='" + group_id + '\'' +
               ", identify='" + identify + '\'' +
               ", sessionId='" + sessionId + '\'' +
               ", voiceTime=" + voiceTime +
               ", isNew=" + isNew +
               ", isSuccessSend=" + isSuccessSend +
               ", chatType=" + chatType +
               ", headIconUrl='" + headIconUrl + '\'' +
               ", msgName='" + msgName + '\'' +
               ", orgName='" + orgName + '\'' +
               ", departmentName='" + departmentName + '\'' +
               ", recordTitle='" + recordTitle + '\'' +
               ", recordMessage='" + recordMessage + '\'' +
               ", recordId='" + recordId + '\'' +
               ", recordFee='" + recordFee + '\'' +
               ", recordRedirectId='" + recordRedirectId + '\'' +
               '}';
    }

    //文本
    public MessageItem(int msgType, long date, String message, String headIconUrl,
                       boolean iscomMsg, int isNew, String sessionId, int chatType) {
        // Text messages set message, while messageSrc, messageLocal and msgId stay null. identify
        // is not set, so isComMeg comes straight from iscomMsg and UserSession is not consulted.
        this.msgType = msgType;
        this.date = date;
        this.message = message;
        this.headIconUrl = headIconUrl;
        this.isComMeg = iscomMsg;
        this.isNew = isNew;
        this.sessionId = sessionId;
        this.chatType = chatType;
    }

    //media
    public MessageItem(int msgType, long date, String messageSrc, String messageLocal,
                       String headIconUrl, boolean iscomMsg, int isNew, String sessionId, String msgId, int chatType) {
        // Media messages store the remote and local locations and a msgId instead of message,
        // which stays null. As with the text constructor, isComMeg is taken from iscomMsg without
        // checking UserSession.
        this.msgType = msgType;
        this.date = date;
        this.messageSrc = messageSrc;
        this.messageLocal = messageLocal;
        this.headIconUrl = headIconUrl;
        this.isComMeg = iscomMsg;
        this.isNew = isNew;
        this.sessionId = sessionId;
        this.msgId = msgId;
        this.chatType = chatType;
    }
}
