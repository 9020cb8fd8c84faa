/*
 * Wraps text and face messages. Its type name is the message's own content: the text of each text
 * element and the data of each face element, decoded as UTF-8, joined in element order.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;

/**
 * 文本消息和表情消息
 * <p>Class  TextMessageItem</p>
 *
 */
public class TextMessageItem extends MessageItem2 {
    
    public TextMessageItem(TIMMessage message) {
        this.message = message;
    }
    
    @Override
    public String getTypeName() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            
            switch (elem.getType()) {
                case Face:
                    byte[] data = ((TIMFaceElem) message.getElement(i)).getData();
                    // A face element with no data adds nothing, and other element kinds are
                    // skipped. For example, Text "hi" followed by an Image yields "hi".
                    if (data != null) {
                        stringBuilder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                case Text:
                    stringBuilder.append(((TIMTextElem) message.getElement(i)).getText());
                    break;
                default:
                    break;
            }
        }
        
        return stringBuilder.toString();
    }
}
