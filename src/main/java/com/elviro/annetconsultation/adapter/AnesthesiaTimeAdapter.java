/*
 * Renders one step of an anesthesia timeline: the step's state text and time, plus a dot and a
 * text color that show whether the step has been executed.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AnesthesiaTimeBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AnesthesiaTimeAdapter extends BaseListAdapter2<AnesthesiaTimeBean> {

    public AnesthesiaTimeAdapter(Context context, List<AnesthesiaTimeBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, AnesthesiaTimeBean item) {
        View stateView = holder.findView(R.id.v_as_state_show);
        TextView stateText = holder.findView(R.id.tv_as_state);
        TextView timeText = holder.findView(R.id.tv_as_time);
        // The flag "1" marks an executed step and gives a green dot and the anesthesia_state
        // color; any other value, null included, gives a gray dot and gray text. Both checks test
        // the same flag, so the dot and the text always agree.
        stateView.setBackgroundResource("1".equals(item.getIsExecute()) ?
                R.drawable.shape_circle_as_green : R.drawable.shape_circle_as_gray);
        UiHelper.setTextColorRes(stateText, "1".equals(item.getIsExecute()) ?
                R.color.anesthesia_state : R.color.common_font_gray);
        UiHelper.setTextViewText(stateText, item.getExecuteState());
        UiHelper.setTextViewText(timeText, item.getExecuteTime());
    }
}
