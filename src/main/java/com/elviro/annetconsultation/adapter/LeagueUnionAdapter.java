/*
 * Shows the union name of each alliance member in a single text view per row; BaseListAdapter2
 * creates the rows and calls bindView once for each item.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 联盟成员
 *
 */
public class LeagueUnionAdapter extends BaseListAdapter2<LeagueUnionBean> {

    public LeagueUnionAdapter(Context context, List<LeagueUnionBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, LeagueUnionBean item) {
        TextView nameView = holder.findView(R.id.tv_league_name);
        UiHelper.setTextViewText(nameView, item.getUnionName());
    }
}
