/*
 * Fills each grid cell of the advice type list by writing the bean's order name into
 * tv_advice_type of the item layout it is given; list handling comes from BaseListAdapter2.
 */
package com.elviro.annetconsultation.activity.selectadvicetype;

import android.content.Context;

import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AdviceTypeAdapter extends BaseListAdapter2<AdviceTypeBean> {


    public AdviceTypeAdapter(Context context, List<AdviceTypeBean> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public void bindView(CommonHolder holder, AdviceTypeBean obj) {
        holder.setText(R.id.tv_advice_type, obj.getOrderName());
    }
}
