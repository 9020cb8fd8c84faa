/*
 * Fills each hospital row's text view with the organisation name from a NewHospitalBean, using
 * UiHelper.setTextViewText.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class HospitalAdapter3 extends BaseListAdapter2<NewHospitalBean> {
    public HospitalAdapter3(Context context, List<NewHospitalBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, NewHospitalBean item) {
        TextView textView = (TextView) holder.findView(R.id.tv_hospital_item);
        // A null item skips the text update and leaves whatever the reused view already shows.
        if (null != item) {
            UiHelper.setTextViewText(textView, item.getOrgName());
        }
    }

}
