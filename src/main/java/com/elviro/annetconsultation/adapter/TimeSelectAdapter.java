/*
 * Binds each time option string into a row's text view, colouring the cancel entry gray and every
 * other entry blue.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class TimeSelectAdapter extends BaseListAdapter2<String> {
    public TimeSelectAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, String s) {
        // Empty strings return before any view is written.
        if (StringUtils.isEmpty(s)) {
            return;
        }

        TextView tv_select_time = (TextView) holder.findView(R.id.tv_select_time);
        UiHelper.setTextViewText(tv_select_time, s);
        // The cancel entry is found by comparing with the localised cancel_strs resource, so the
        // match follows the device language.
        UiHelper.setTextColorRes(tv_select_time, s.equals(StringUtils.getStringResource(R.string.cancel_strs))? R.color.common_font_dark_gray: R.color.common_font_blue);
    }
}
