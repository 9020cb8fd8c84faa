/*
 * Fills a province filter list: each row shows the ProvinceBean's name and, when the bean is
 * selected, a white background with the right-hand icon visible; unselected rows get a gray
 * background and an invisible icon that still keeps its space.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ProvinceBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ProvinceAdapter extends BaseListAdapter2<ProvinceBean> {
    /**
     * These fields are overwritten on every bindView call, so they only hold the views of the most
     * recently bound row.
     */
    private LinearLayout layout;
    private TextView nameText;
    private ImageView selectedIcon;

    public ProvinceAdapter(Context mContext, List<ProvinceBean> items, int layoutId) {
        super(mContext, items, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, ProvinceBean item) {
        layout = holder.findView(R.id.ll_filter_province);
        nameText = holder.findView(R.id.ll_filter_province_name);
        selectedIcon = holder.findView(R.id.ll_filter_province_general_right);

        UiHelper.setTextViewText(nameText, item.getProvinceName());
        if (item.isSelect()) {
            layout.setBackgroundResource(R.color.common_bg_white);
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            layout.setBackgroundResource(R.color.common_bg_gray);
            selectedIcon.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Behaves exactly as the base version: it replaces the list and notifies the attached list.
     */
    @Override
    public void updateData(List<ProvinceBean> data) {
        super.updateData(data);
    }
}
