/*
 * Binds a medical consultation list row from a ConsultBean: title, date and URL as text, plus an
 * image loaded from the bean's image URL. The generic views that holder.findView returns are cast
 * to the concrete widget types the row layout is expected to contain.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ConsultBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class MedicalConsultAdapter extends BaseListAdapter2<ConsultBean> {

    public MedicalConsultAdapter(Context context, List<ConsultBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, ConsultBean consultBean) {
        Object titleView = holder.findView(R.id.tv_medical_consult_title);
        Object dateView = holder.findView(R.id.tv_medical_consult_date);
        Object urlView = holder.findView(R.id.tv_medical_consult_url);
        // Each text is written on every bind, so a recycled row shows only the current bean's
        // values.
        UiHelper.setTextViewText((TextView) titleView, consultBean.getTitle());
        UiHelper.setTextViewText((TextView) dateView, consultBean.getDate());
        UiHelper.setTextViewText((TextView) urlView, consultBean.getUrl());

        Object imgView = holder.findView(R.id.iv_medical_consult_image);
        // The image goes through UiHelper.loadImage on each bind, replacing whatever the recycled
        // view showed.
        UiHelper.loadImage(consultBean.getImgUrl(), (ImageView) imgView);

    }
}
