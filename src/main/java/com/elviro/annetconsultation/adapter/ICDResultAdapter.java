/*
 * Binds each ICD bean to a one-line row showing its code and name separated by a space, so code
 * "X" with name "Y" shows as "X Y".
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ICDResultAdapter extends BaseListAdapter2<ICDBean> {
    public ICDResultAdapter(Context context, List<ICDBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, ICDBean bean) {
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_icd10_item), bean.getIcdCode() + " " + bean.getName());
    }
}
