/*
 * Fills each hospital row's text view with the hospital name from a NetHospltalBean, using
 * UiHelper.setTextViewText.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NetHospltalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class NetHospitalAdapter extends BaseListAdapter2<NetHospltalBean> {
    public NetHospitalAdapter(Context context, List<NetHospltalBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, NetHospltalBean item) {
        TextView textView = (TextView) holder.findView(R.id.tv_hospital_item);
        // There is no null check here, unlike HospitalAdapter3, so every item in the list must be
        // non-null.
        UiHelper.setTextViewText(textView,item.getHospitalName());
    }
}
