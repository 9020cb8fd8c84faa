/*
 * Binds a profession picker row: the profession name, plus either an inset divider or a gray
 * separator depending on whether the item ends its group.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ProfessionBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ProfessionAdapter extends BaseListAdapter2<ProfessionBean> {

    public ProfessionAdapter(Context context, List<ProfessionBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, ProfessionBean consultation) {
        Object professionView = holder.findView(R.id.tv_select_professiona);
        Object lineView = holder.findView(R.id.in_line_margin_left_16dp);
        Object shadowView = holder.findView(R.id.tv_gray_black);
        // A group-end row hides the inset divider and shows the gray separator; every other row
        // does the reverse, so exactly one of the two is visible.
        UiHelper.setTextViewText((TextView) professionView, consultation.getProfession());
        ((View) lineView).setVisibility(consultation.isGroupEnd() ? View.GONE : View.VISIBLE);
        ((View) shadowView).setVisibility(consultation.isGroupEnd() ? View.VISIBLE : View.GONE);
    }

}
