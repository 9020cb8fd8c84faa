/*
 * Binds each AdviceUsage in a list to a row by writing its usage description into the
 * tv_advice_usage text view, using the inflate-and-bind flow that BaseListAdapter2 provides.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceUsage;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * <p>
 * 医嘱用法
 */
public class AdviceUsageAdapter extends BaseListAdapter2<AdviceUsage> {

    public AdviceUsageAdapter(Context mContext, List<AdviceUsage> items, int layoutId) {
        super(mContext, items, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, AdviceUsage item) {
        TextView tvName = holder.findView(R.id.tv_advice_usage);
        UiHelper.setTextViewText(tvName, item.getUsageDescription());
    }
}
