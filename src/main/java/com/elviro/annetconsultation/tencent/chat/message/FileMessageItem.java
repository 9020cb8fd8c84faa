/*
 * Wraps a file message under a fixed type name. The message is stored as given, with no parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 文件消息
 * <p>Class  FileMessageItem</p>
 */
public class FileMessageItem extends MessageItem2 {
    
    public FileMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "文件消息";
    }
}
