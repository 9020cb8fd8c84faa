/*
 * Shows a row of image tabs with one marked as selected. bindView loads each bean's image with a
 * progress bar and shows the selection overlay only on the row whose position equals
 * selectedIndex. setSelectedIndex changes that index and redraws every row.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CustomRecordBottomAdapter extends BaseListAdapter2<CustomRecordBottomBean> {
    private int selectedIndex = 0;
    /**
     * The list passed to the constructor, used only for the bounds check in setSelectedIndex.
     */
    private List<CustomRecordBottomBean> items5;

    public CustomRecordBottomAdapter(Context context, List<CustomRecordBottomBean> items, int layoutId) {
        super(context, items, layoutId);
        items5 = items;
    }

    @Override
    public void updateData(List<CustomRecordBottomBean> items) {
        super.updateData(items);
    }

    @Override
    public void bindView(CommonHolder holder, CustomRecordBottomBean bean) {
        UiHelper.loadImageWithProgress(holder.findView(R.id.pgb_custom_image),
                holder.findView(R.id.iv_custom_record_bottom_tab), bean.getImageUrl());
        holder.findView(R.id.v_select_image).setVisibility(holder.getPosition() == selectedIndex ?
                View.VISIBLE : View.GONE);
    }

    public void setSelectedIndex(int selectedIndex) {
        // Negative indices and ones above the list size are ignored, keeping the current selection
        // without a redraw.
        if (selectedIndex < 0 || selectedIndex > items5.size()) return;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
