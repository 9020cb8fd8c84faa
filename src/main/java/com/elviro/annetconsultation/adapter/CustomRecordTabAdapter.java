package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * Tab strip adapter over plain strings that highlights one selected tab. setSelectedIndex records
 * the index and refreshes, and bindView colours the matching row blue and every other row black.
 */
public class CustomRecordTabAdapter extends BaseListAdapter2<String> {

    /**
     * Starts at 0, so the first tab is highlighted until another index is set.
     */
    private int selectedIndex = 0;
    private List<String> tabs;

    public CustomRecordTabAdapter(Context context, List<String> items, int layoutResId) {
        super(context, items, layoutResId);
        this.tabs = items;
    }

    public void setSelectedIndex(int index) {
        // Indexes below 0 or above tabs.size() are ignored and leave the current selection
        // unchanged.
        if (index >= 0 && index <= tabs.size()) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }


    @Override
    public void bindView(CommonHolder holder, String item) {
        holder.setText(R.id.tv_custom_record_top_tab, item);
        TextView tabText = (TextView) holder.findView(R.id.tv_custom_record_top_tab);
        // Compares the holder's row position, not the tab text, so duplicate tab names still
        // highlight just the selected row.
        if (holder.getPosition() == selectedIndex) {
            tabText.setTextColor(context.getResources().getColor(R.color.common_font_blue));
        } else {
            tabText.setTextColor(context.getResources().getColor(R.color.common_font_black));
        }
    }


}
