/*
 * Fills one TextView per row with a department name from the list, in a row layout that
 * BaseListAdapter2 inflates from resId.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class DeptSelectAdapter extends BaseListAdapter2<String> {
    /**
     * Holds only the view from the latest bindView call, because each call overwrites it; it never
     * refers to one fixed row.
     */
    private TextView deptView;

    public DeptSelectAdapter(Context context, List<String> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void bindView(CommonHolder holder, String dept) {
        deptView = (TextView) holder.findView(R.id.tv_select_dept);
        UiHelper.setTextViewText(deptView, dept);
    }
}
