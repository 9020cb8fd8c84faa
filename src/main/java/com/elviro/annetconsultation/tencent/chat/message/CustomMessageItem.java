/*
 * Reads the custom elements of a message into description and data strings for the first three
 * element positions. The constructor sets every field to an empty string and stores the message.
 * It then passes each Custom element, with its position, to parseElem, which decodes the payload
 * as UTF-8 and writes the pair for that position. Positions count all elements, not only custom
 * ones, and the fields for a position without a custom element stay empty.
 */
package com.elviro.annetconsultation.tencent.chat.message;

import com.elviro.annetconsultation.util.Logger;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;

/**
 * 自定义消息
 * <p>Class  CustomMessageItem</p>
 */
public class CustomMessageItem extends MessageItem2 {
    
    private String firstDesc;       //第0个元素的描述[即：第一个]
    private String secondDesc;      //第1个元素的描述[即：第二个]
    private String thirdDesc;       //第2个元素的描述[即：第三个]
    private String firstData;       //第0个元素的数据[即：第一个]
    private String secondData;      //第1个元素的数据[即：第二个]
    private String thirdData;       //第2个元素的数据[即：第三个]
    
    public CustomMessageItem(TIMMessage message) {
        
        // 变量初始化
        firstDesc = "";
        secondDesc = "";
        thirdDesc = "";
        firstData = "";
        secondData = "";
        thirdData = "";
        
        // 保存接收的消息
        this.message = message;
        
        // A null message, or one with no elements, leaves all six fields empty.
        if (this.message == null) {
            Logger.logClassMessage(CustomMessageItem.class, "CustomMessage ---- mMessage == null");
            return;
        }
        
        // 遍历信息体
        long elementCount = this.message.getElementCount();
        if (elementCount == 0) {
            Logger.logClassMessage(CustomMessageItem.class, "CustomMessage ---- elementCount == 0");
            return;
        }
        
        for (int i = 0; i < elementCount; i++) {
            
            TIMElem elem = this.message.getElement(i);
            TIMElemType type = elem.getType();
            
            // Non-custom elements are skipped but still use up a position. For example, elements
            // Text then Custom put the custom one into the second fields and leave the first
            // fields empty.
            if (type == TIMElemType.Custom) {
                // 执行自定义消息的解析
                parseElem(i, (TIMCustomElem) elem);
            }
        }
    }
    
    /**
     * 对于自定信息的解析处理
     *
     * @param elemIndex 第几个元素
     * @param elem      元素信息
     */
    private void parseElem(int elemIndex, TIMCustomElem elem) {
        
        String text = elem.getDesc();
        String data = "";
        try {
            // A decoding failure is logged and leaves the data empty, while the description is
            // still stored.
            data = new String(elem.getData(), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logClassException(CustomMessageItem.class, e);
        }
        
        // Positions above 2 are decoded but not kept, so a custom element at position 3 or later
        // changes no field.
        if (0 == elemIndex) {
            firstDesc = text;
            firstData = data;
        } else if (1 == elemIndex) {
            secondDesc = text;
            secondData = data;
        } else if (2 == elemIndex) {
            thirdDesc = text;
            thirdData = data;
        }
    }
    
    /**
     * 获取第一个元素的数据
     *
     * @return 数据
     */
    public String getFirstData() {
        return firstData;
    }
    
    /**
     * 获取第一个元素的描述
     *
     * @return 描述
     */
    public String getFirstDesc() {
        return firstDesc;
    }
    
    /**
     * 获取第二个元素的数据
     *
     * @return 数据
     */
    public String getSecondData() {
        return secondData;
    }
    
    /**
     * 重写toString()
     *
     * @return 具体返回信息
     */
    @Override
    public String toString() {
        return "CustomMessage{" +
                "firstElemDesc='" + firstDesc + '\'' +
                ", secondElemDesc='" + secondDesc + '\'' +
                ", thirdElemDesc='" + thirdDesc + '\'' +
                ", firstElemData='" + firstData + '\'' +
                ", secondElemData='" + secondData + '\'' +
                ", thirdElemData='" + thirdData + '\'' +
                '}';
    }
    
    @Override
    public String getTypeName() {
        return "自定义消息";
    }
}
