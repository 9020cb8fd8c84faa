/*
 * Wraps a voice message with no parsing. Its type name comes from the app's string resources
 * instead of a literal.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMMessage;

/**
 * 语音消息
 * <p>Class  SoundMessageItem</p>
 */
public class SoundMessageItem extends MessageItem2 {
    
    public SoundMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return StringUtils.getStringResource(R.string.voice_msg_type);
    }
}
