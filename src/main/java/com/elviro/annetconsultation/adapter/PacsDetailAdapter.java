/*
 * Binds imaging exam rows that show modality, body part and exam time through
 * UiHelper.setTextViewText. A selection mark is visible when the bean's selected flag equals 1.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PacsDetailAdapter extends BaseListAdapter2<PACSDetailedBean>{
    public PacsDetailAdapter(Context context, List<PACSDetailedBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, PACSDetailedBean item) {
        TextView type= (TextView) holder.findView(R.id.tv_pacs_type);
        UiHelper.setTextViewText(type,item.getFEXAM_MODALITY());
        TextView part= (TextView) holder.findView(R.id.tv_pacs_part);
        UiHelper.setTextViewText(part,item.getFEXAM_PART());
        TextView date= (TextView) holder.findView(R.id.tv_pacs_date);
        UiHelper.setTextViewText(date,item.getFEXAM_TIME());
        // Any other selected value, including 0, makes the mark INVISIBLE so that the row keeps
        // its layout. The mark is set on every bind, so reused rows do not carry it over.
        holder.findView(R.id.iv_pacs_select).setVisibility(1==item.getSelected()?View.VISIBLE:View.INVISIBLE);
    }
}
