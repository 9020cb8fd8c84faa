/*
 * Wraps a location message under a fixed type name. The message is stored as given, with no
 * parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 位置消息
 * <p>Class  LocationMessageItem</p>
 */
public class LocationMessageItem extends MessageItem2 {
    
    public LocationMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "位置消息";
    }
}
