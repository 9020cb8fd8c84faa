/*
 * Draws the row of group tabs above the custom record list and marks one of them as selected in
 * blue, with all others in black. The caller changes the selection through setSelectedIndex, which
 * redraws the tabs; bindView compares each row's position with the stored index.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CustomRecordTopTabAdapter extends BaseListAdapter2<CustomRecordTopBean> {
    private int selectedIndex = 0;
    private List<CustomRecordTopBean> tabs;

    public CustomRecordTopTabAdapter(Context context, List<CustomRecordTopBean> data, int layoutId) {
        super(context, data, layoutId);
        this.tabs = data;
    }

    public void setSelectedIndex(int index) {
        // The bounds check lets an index equal to the tab count through; that index matches no
        // row, so no tab is coloured blue.
        if (index >= 0 && index <= tabs.size()) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindView(CommonHolder holder, CustomRecordTopBean data) {
        holder.setText(R.id.tv_custom_record_top_tab, data.getGroupName());

        TextView tabView = (TextView) holder.findView(R.id.tv_custom_record_top_tab);
        // The row whose position equals selectedIndex gets the blue colour; every other row is set
        // to black, so recycled views do not keep an old highlight.
        if (holder.getPosition() == selectedIndex) {
            tabView.setTextColor(context.getResources().getColor(R.color.common_font_blue));
        } else {
            tabView.setTextColor(context.getResources().getColor(R.color.common_font_black));
        }

    }

}
