/*
 * Binds PACS examination entries to rows showing modality, part and time, and highlights the
 * chosen entry with a blue bar. Selection is read from the bean's selected value, where only 1
 * counts as selected and any other value gets the base head colour.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * PACS检查
 * <p>
 * 检查类型
 */

public class ExaminationTypeAdapter extends BaseListAdapter2<PACSDetailedBean> {

    /**
     * Context from the constructor, used to resolve the two bar colours.
     */
    private Context context4;

    public ExaminationTypeAdapter(Context context, List<PACSDetailedBean> items, int resource) {
        super(context, items, resource);
        this.context4 = context;
    }

    @Override
    public void bindView(CommonHolder holder, PACSDetailedBean bean) {
        holder.setText(R.id.tv_pacs_examination_type, bean.getFEXAM_MODALITY());
        holder.setText(R.id.tv_pacs_examination_name, bean.getFEXAM_PART());
        holder.setText(R.id.tv_pacs_examination_time, bean.getFEXAM_TIME());

        View pacsExaminationLineView = holder.findView(R.id.tv_pacs_examination_line);
        if (1 == bean.getSelected()) {
            pacsExaminationLineView.setBackgroundColor(context4.getResources().getColor(R.color.blue));
        } else {
            pacsExaminationLineView.setBackgroundColor(context4.getResources().getColor(R.color.common_base_head));
        }
        holder.getRootView();
    }

    @Override
    public void updateData(List<PACSDetailedBean> items) {
        // Passes the new list straight to the base class; no sorting or selection reset happens
        // here.
        super.updateData(items);
    }
}
