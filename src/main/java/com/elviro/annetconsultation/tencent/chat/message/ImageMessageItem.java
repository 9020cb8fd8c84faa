/*
 * Wraps an image message with no parsing. Its type name is read from the app's string resources
 * rather than held as a literal in the code.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.TIMMessage;

/**
 * 图片消息
 * <p>Class  ImageMessageItem</p>
 */
public class ImageMessageItem extends MessageItem2 {
    
    public ImageMessageItem(TIMMessage message) {
        super();
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        return StringUtils.getStringResource(R.string.image_msg_type);
    }
}
