/*
 * Binds each tab's group name and thumbnail, with a placeholder image while loading or on failure,
 * and colors the text of the selected position blue and the rest black.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 自定义病历2级导航（图片缩略图），选中项文字为蓝色
 */
public class CustomRecordBottomTabAdapter extends BaseListAdapter2<CustomRecordBottomBean> {
    /**
     * Starts at 0, so the first tab is highlighted before any selection.
     */
    private int selectedIndex = 0;

    public CustomRecordBottomTabAdapter(Context context, List<CustomRecordBottomBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // A full redraw is needed because both the old and the new selected rows change color.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CommonHolder holder, CustomRecordBottomBean data) {
        holder.setText(R.id.tv_custom_record_bottom_tab, data.getGroupName());
        UiHelper.loadImageWithPlaceholder(data.getImageUrl(), (ImageView) holder.findView(R.id.iv_custom_record_bottom_tab), R.drawable.annet_global_empty_pic);
        TextView tabView = (TextView) holder.findView(R.id.tv_custom_record_bottom_tab);
        // With selectedIndex 2, only the row at position 2 turns blue; an index outside the list
        // leaves every row black.
        tabView.setTextColor(context.getResources().getColor(holder.getPosition() == selectedIndex
                ? R.color.common_font_blue : R.color.common_font_black));
    }
}
