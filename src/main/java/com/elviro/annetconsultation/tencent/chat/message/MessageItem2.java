/*
 * Base of every message item. It holds the wrapped IM message, which each subclass constructor
 * sets, and offers sender and ownership checks on it, while each subclass supplies its own type
 * name. An empty sender is returned as an empty string.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.elviro.annetconsultation.util.StringUtils;
import com.tencent.TIMMessage;

/**
 * 消息类
 */
public abstract class MessageItem2 {
    
    TIMMessage message;
    
    public TIMMessage getMessage() {
        return message;
    }
    
    /**
     * 获取发送者信息（userID）
     *
     * @return userID
     */
    public String getSenderId() {
        return StringUtils.isEmpty(message.getSender()) ? "" : message.getSender();
    }
    
    /**
     * 判断自己是否发送的信息
     *
     * @return boolean数据
     */
    public boolean isSelf() {
        return this.message.isSelf();
    }
    
    public abstract String getTypeName();
}
