/*
 * Binds department groups to list rows with their name and count, and marks the selected group by
 * colouring a left-hand bar blue while other groups use the base head colour; each bind also logs
 * the bean.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.EMRGroup;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 电子病历
 * 科别adapter
 */
public class EmrGroupAdapter extends BaseListAdapter2<EMRGroup> {

    public EmrGroupAdapter(Context context, List<EMRGroup> items, int resource) {
        super(context, items, resource);
    }

    @Override
    public void bindView(CommonHolder holder, EMRGroup bean) {
        holder.setText(R.id.tv_emr_group_name, bean.getGroupName());
        holder.setText(R.id.tv_emr_group_count, bean.getCount());
        /**左侧蓝色View**/
        View groupView = holder.findView(R.id.tv_emr_group_line);
        // Both branches set a colour, so a recycled row never keeps the previous group's
        // highlight.
        if (bean.isSelected()) {
            groupView.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            groupView.setBackgroundColor(context.getResources().getColor(R.color.common_base_head));
        }

        Logger.logClassMessage(EmrGroupAdapter.class, bean.toString());
    }
}
