/*
 * Wraps a group system message under a fixed type name, storing the message as given with no
 * parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 群组系统消息
 * <p>Class  GroupSystemMessageItem</p>
 */
public class GroupSystemMessageItem extends MessageItem2 {
    
    public GroupSystemMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "群组系统消息";
    }
}
