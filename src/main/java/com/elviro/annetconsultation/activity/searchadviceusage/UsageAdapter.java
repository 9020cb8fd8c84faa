/*
 * Binds each usage entry to one row of item_advice_usage, showing only its usage name through the
 * holder's setText helper. The base adapter creates the holder and calls bindView for each row.
 */
package com.elviro.annetconsultation.activity.searchadviceusage;

import android.content.Context;

import com.elviro.annetconsultation.bean.AdviceUsageBean;
import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class UsageAdapter extends BaseListAdapter2<AdviceUsageBean> {
    public UsageAdapter(Context context, List<AdviceUsageBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, AdviceUsageBean model) {
        holder.setText(R.id.tv_advice_usage, model.getUsageName());
    }
}
