/*
 * Binds each AdviceClassBean to one grid cell built from item_advice_type, writing its order name
 * into the tv_advice_type text view; list handling and view holders come from the base adapter.
 */
package com.elviro.annetconsultation.activity.selectadviceclass;

import android.content.Context;

import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AdviceClassAdapter extends BaseListAdapter2<AdviceClassBean> {
    public AdviceClassAdapter(Context context, List<AdviceClassBean> beanList, int layoutResId) {
        super(context, beanList, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, AdviceClassBean bean) {
        holder.setText(R.id.tv_advice_type, bean.getOrderName());
    }
}
