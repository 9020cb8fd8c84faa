/*
 * Binds nursing-module menu rows, each a title plus an icon chosen from a small fixed set of local
 * drawables by the item's icon code. It reuses the base list adapter's inflation and data
 * handling.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 功能：护理模块列表
 */

public class NurseAdapter extends BaseListAdapter2<NurseBean> {
    public NurseAdapter(Context context, List<NurseBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * Icon codes "1", "2" and "3" pick a drawable; any other code clears the icon.
     */
    @Override
    public void bindView(CommonHolder holder, NurseBean item) {
        // Cast to ImageView at each use, so the iv_icon view in the row layout must be an
        // ImageView.
        Object view = holder.findView(R.id.iv_icon);

        holder.setText(R.id.tv_title, item.getTitle());

        if ("1".equals(item.getIcon())) {
            UiHelper.loadResImage((ImageView) view, R.drawable.nursing_temperature);
        } else if ("2".equals(item.getIcon())) {
            UiHelper.loadResImage((ImageView) view, R.drawable.nursing_record_grey);
        } else if ("3".equals(item.getIcon())) {
            UiHelper.loadResImage((ImageView) view, R.drawable.nursing_record_first_grey);
        } else {
            // Clearing matters on recycled rows, which would otherwise keep the previous item's
            // icon.
            UiHelper.clearImage((ImageView) view);
        }
    }

    @Override
    public void updateData(List<NurseBean> newDataList) {
        // Delegates unchanged to the base adapter's data replacement.
        super.updateData(newDataList);
    }
}
