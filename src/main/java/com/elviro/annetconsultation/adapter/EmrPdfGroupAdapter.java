/*
 * Writes each group name string into the group-name TextView of its row, through the shared
 * CommonHolder that BaseListAdapter2 supplies.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class EmrPdfGroupAdapter extends BaseListAdapter2<String> {
    public EmrPdfGroupAdapter(Context context, List<String> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void bindView(CommonHolder holder, String groupName) {

        holder.setText(R.id.tv_emr_pdf_group_name, groupName);
    }
}
