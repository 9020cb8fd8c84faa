/*
 * Maps an IM message to a typed item by the type of its first element, and uses that same mapping
 * to decide whether the message is one the chat keeps. createItem holds the single switch, and
 * isPersistable runs it and checks the class of the result, so the two always agree. Building an
 * item runs that item's constructor. The relationship-tip item does its handling inside its
 * constructor, so both methods can trigger that work.
 */
package com.elviro.annetconsultation.tencent.chat;

import com.elviro.annetconsultation.tencent.chat.message.CustomMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.FileMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.GroupSystemMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.GroupTipsMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.ImageMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.LocationMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.MessageItem2;
import com.elviro.annetconsultation.tencent.chat.message.ProfileTipsMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.SnsTipsMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.TextMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.VideoMessageItem;
import com.elviro.annetconsultation.tencent.chat.message.SoundMessageItem;
import com.tencent.TIMMessage;

/**
 * 消息工厂
 * <p>Class  MessageItemFactory</p>
 * <p>Description 消息工厂</p>
 */
public class MessageItemFactory {
    
    /**
     * 创建一个消息
     *
     * @param imMsg 需要创建的消息
     */
    public static MessageItem2 createItem(TIMMessage imMsg) {
        
        MessageItem2 message = null;
        
        // Only element 0 decides the item type, and later elements are ignored here. For example,
        // a message whose elements are Text then Image becomes a TextMessageItem, and so does a
        // message that starts with a Face.
        switch (imMsg.getElement(0).getType()) {
            case Text:
            case Face:
                message = new TextMessageItem(imMsg);
                break;
            case Image:
                message = new ImageMessageItem(imMsg);
                break;
            case Sound:
                message = new SoundMessageItem(imMsg);
                break;
            case Video:
                message = new VideoMessageItem(imMsg);
                break;
            case GroupTips:                             // 群提示消息
                message = new GroupTipsMessageItem(imMsg);
                break;
            case File:
                message = new FileMessageItem(imMsg);
                break;
            case Custom:
                message = new CustomMessageItem(imMsg);
                break;
            case Location:
                message = new LocationMessageItem(imMsg);
                break;
            case GroupSystem:
                message = new GroupSystemMessageItem(imMsg);
                break;
            case SNSTips:                               // 关系链提示消息
                message = new SnsTipsMessageItem(imMsg);
                break;
            case ProfileTips:                           // 个人简介提示
                message = new ProfileTipsMessageItem(imMsg);
                break;
            // Any element type not listed yields null, so callers must check the result before
            // using it.
            default:
                message = null;
                break;
        }
        
        return message;
    }
    
    /**
     * 是否是需要持久化的消息
     *
     * @param imMessage 需要校验的消息
     * @return boolean类型
     */
    public static boolean isPersistable(TIMMessage imMessage) {
        
        // The item is built only to test its class, so any work its constructor does also happens
        // here. A null item fails every check and ends at false.
        MessageItem2 messageItem = createItem(imMessage);
        if (messageItem instanceof TextMessageItem) {
            return true;
        }
        
        if (messageItem instanceof ImageMessageItem) {
            return true;
        }
        
        if (messageItem instanceof SoundMessageItem) {
            return true;
        }
        
        if (messageItem instanceof VideoMessageItem) {
            return true;
        }
        
        if (messageItem instanceof FileMessageItem) {
            return true;
        }
        
        if (messageItem instanceof CustomMessageItem) {
            return true;
        }
        
        // Group tips, group system, location, relationship-tip and profile-tip messages are not
        // persisted, and neither are unmapped types.
        return false;
    }
}
