/*
 * Wraps a profile tips message under a fixed type name, storing the message as given with no
 * parsing.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMMessage;

/**
 * 个人简介提示
 * <p>Class  ProfileTipsMessageItem</p>
 */
public class ProfileTipsMessageItem extends MessageItem2 {
    
    public ProfileTipsMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return "个人简介提示消息";
    }
}
