/*
 * Binds department entries into list rows through the BaseListAdapter2 base class, showing each
 * department's name and highlighting the selected one. For each row, bindView looks up the row's
 * layout, name and arrow views and sets the name. A selected entry then gets a white background
 * and a visible arrow, and any other entry gets a gray background with the arrow hidden.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 科室适配器
 */
public class DeptSectionAdapter extends BaseListAdapter2<DeptListBean> {

    /**
     * These fields hold the views of whichever row was bound last, because bindView reassigns them
     * on every call.
     */
    private LinearLayout sectionLayout;
    private TextView sectionNameView;
    private ImageView rightArrowView;

    public DeptSectionAdapter(Context context, List<DeptListBean> data, int layoutRes) {
        super(context, data, layoutRes);
    }

    @Override
    public void bindView(CommonHolder holder, DeptListBean deptListBean) {
        sectionLayout = (LinearLayout) holder.findView(R.id.ll_select_section);
        sectionNameView = (TextView) holder.findView(R.id.ll_select_section_name);
        rightArrowView = (ImageView) holder.findView(R.id.iv_select_section_name_general_right);

        UiHelper.setTextViewText(sectionNameView, deptListBean.getSectionName());

        //科室是否被选中
        if (deptListBean.isSelect()) {
            sectionLayout.setBackgroundResource(R.color.common_bg_white);
            rightArrowView.setVisibility(View.VISIBLE);
        } else {
            sectionLayout.setBackgroundResource(R.color.common_bg_gray);
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so it is the same
            // whether or not the entry is selected.
            rightArrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void updateData(List<DeptListBean> data) {
        super.updateData(data);
    }

}
