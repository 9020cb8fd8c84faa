/*
 * Shows one prescribed drug per list row, copying four fields of an AdviceDrugBean into the row's
 * text views. BaseListAdapter2 inflates the row from the layout id given to the constructor and
 * calls bindView for each item. Every field goes through UiHelper.setTextViewText, so each view's
 * text comes straight from the bean with no formatting of its own.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceDrugBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AdviceDrugAdapter extends BaseListAdapter2<AdviceDrugBean> {

    public AdviceDrugAdapter(Context context, List<AdviceDrugBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, AdviceDrugBean data) {
        TextView drugnameView;
        TextView unitGradeView;
        TextView unitView;
        TextView unitPriceView;

        drugnameView = (TextView) holder.findView(R.id.tv_drug_name);
        unitGradeView = (TextView) holder.findView(R.id.tv_unit_grade);
        unitView = (TextView) holder.findView(R.id.tv_unit);
        unitPriceView = (TextView) holder.findView(R.id.tv_unit_price);

        UiHelper.setTextViewText(drugnameView, data.getDrugName());
        // The grade goes into the unit-grade view and the specification into the unit view, so
        // these views show grade and spec text rather than a unit.
        UiHelper.setTextViewText(unitGradeView, data.getItemGrade());
        UiHelper.setTextViewText(unitView, data.getSpecs());
        UiHelper.setTextViewText(unitPriceView, data.getPrice());
    }
}
