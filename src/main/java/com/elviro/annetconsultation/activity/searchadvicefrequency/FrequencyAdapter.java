/*
 * Renders each frequency entry as one row of the item_advice_frequency layout, filling one text
 * view with its code and another with its name. The base adapter supplies the holder and calls
 * bindView once per row.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class FrequencyAdapter extends BaseListAdapter2<FrequencyBean> {
    public FrequencyAdapter(Context context, List<FrequencyBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, FrequencyBean model) {
        TextView codeView = (TextView) holder.findView(R.id.tv_frequency_code);
        // The cast to Object makes the compiler pick the Object-typed overload of setTextViewText
        // for the code value; the name gets the same cast below.
        UiHelper.setTextViewText(codeView, model.getFreqCode());
        TextView nameView = (TextView) holder.findView(R.id.tv_frequency_desc);
        UiHelper.setTextViewText(nameView, model.getFreqName());
    }
}
