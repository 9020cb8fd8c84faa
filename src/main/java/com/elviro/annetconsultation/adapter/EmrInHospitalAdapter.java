/*
 * Shows titled paragraphs of an inpatient record and hides the title view when a paragraph has
 * none. Text size follows the font size chosen in ConsultationMedicalMainActivity. When created
 * from that activity, the adapter registers as a font size listener. Each change is written into
 * every bean, and the list refreshes so that bindView applies the new size to both title and
 * content.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class EmrInHospitalAdapter extends BaseListAdapter2<EmrInHospitalBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    /**
     * Keeps the list handed to the superclass so that font size changes reach every bean.
     */
    private List<EmrInHospitalBean> items3;

    public EmrInHospitalAdapter(Context context, List<EmrInHospitalBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.items3 = items;

        if (context instanceof ConsultationMedicalMainActivity) {
            ConsultationMedicalMainActivity mainActivity = (ConsultationMedicalMainActivity) context;
            mainActivity.addFontSizeListener(this);
        }
    }

    @Override
    public void bindView(CommonHolder holder, EmrInHospitalBean item) {
        holder.setText(R.id.tv_emr_in_hospital_title, item.getTitle());
        holder.setText(R.id.tv_emr_in_hospital_content, item.getContent());
        TextView content = (TextView) holder.findView(R.id.tv_emr_in_hospital_content);
        TextView title = (TextView) holder.findView(R.id.tv_emr_in_hospital_title);
        // Both visibility branches are needed because views are reused. A row hidden for an
        // untitled item must be shown again when it is rebound to a titled one.
        if (StringUtils.isEmpty(item.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }
        content.setTextSize(item.getFontSize());
        title.setTextSize(item.getFontSize());
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        // The size is stored in the beans rather than the views, so rows bound later, such as
        // those scrolled into view, also get it.
        for (EmrInHospitalBean bean : items3) {
            bean.setFontSize(fontSize);
        }
        super.notifyDataSetChanged();
    }
}
