/*
 * Shows each string in the list as a tab label, written into one TextView per row.
 * BaseListAdapter2 inflates the layout given as resId and passes each item to bindView with its
 * CommonHolder.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ConsultTabAdapter extends BaseListAdapter2<String> {



    public ConsultTabAdapter(Context context, List<String> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void bindView(CommonHolder holder, String medicalTabText) {
        TextView tv_medical_consultion_tab = (TextView) holder.findView(R.id.tv_medical_consult_tab);
        UiHelper.setTextViewText(tv_medical_consultion_tab, medicalTabText);



    }


}
