/*
 * Binds each city name string from the list into the row's tv_filter_city text view through
 * UiHelper.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CityFilterAdapter extends BaseListAdapter2<String> {
    /**
     * Refers only to the view of the most recently bound row, since every bindView call overwrites
     * it.
     */
    private TextView cityView;

    public CityFilterAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, String s) {
        cityView = (TextView) holder.findView(R.id.tv_filter_city);
        UiHelper.setTextViewText(cityView, s);
    }
}
