/*
 * Wraps a short video message under a fixed type name. The message is stored as given, with no
 * parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 小视频消息
 * <p>Class  VideoMessageItem</p>
 */
public class VideoMessageItem extends MessageItem2 {
    
    public VideoMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "小视频";
    }
}
