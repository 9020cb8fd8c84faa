/*
 * Binds each sent smart-input message's time and text into one row of the list.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.SmartInputMessage;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 智能录入已发送到电脑的消息列表：消息内容和发送时间
 */
public class SmartInputAdapter extends BaseListAdapter2<SmartInputMessage> {

    public SmartInputAdapter(Context context, List<SmartInputMessage> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, SmartInputMessage item) {
        // Both values are shown as received, without formatting.
        holder.setText(R.id.tv_smart_input_message_time, item.getTime())
                .setText(R.id.tv_smart_input_message, item.getMessage());
    }
}
