/*
 * Wraps a group tips message under a fixed type name. The message is stored as given, with no
 * parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 群通知消息
 * <p>Class  GroupTipsMessageItem</p>
 */
public class GroupTipsMessageItem extends MessageItem2 {
    
    public GroupTipsMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "群通知消息";
    }
}
