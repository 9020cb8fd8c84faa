/*
 * Binds help entries to rows showing their title, with a divider under every row except the last.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 帮助条目适配器
 */

public class HelpItemAdapter extends BaseListAdapter2<HelpItemBean> {


    /**
     * Constructor list, used only to know the row count for the last-row check.
     */
    private List<HelpItemBean> helpItems;

    public HelpItemAdapter(Context context, List<HelpItemBean> items, int listItem) {
        super(context, items, listItem);
        helpItems = items;
    }

    @Override
    public void bindView(CommonHolder holder, HelpItemBean bean) {
        TextView tv_annet_help = (TextView) holder.findView(R.id.tv_annet_help);
        //最后一条不显示横线
        View line = holder.findView(R.id.v_annet_help_line);
        // With 5 items the last index is 4, so only the row whose holder position is 4 hides its
        // line; every other row shows it.
        boolean isLastItem = helpItems.size() - 1 == holder.getPosition() ? true : false;
        line.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        UiHelper.setTextViewText(tv_annet_help, bean.getTitle());
    }
}
