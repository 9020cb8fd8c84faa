/*
 * Binds each group bean to a list row by writing its group name into the row's name text view. The
 * layout id given to the constructor goes on unchanged to the base adapter.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Group;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class RecordGroupAdapter extends BaseListAdapter2<Group> {
    public RecordGroupAdapter(Context context, List<Group> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, Group group) {
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_group_name), group.getGroup_name());
    }
}
