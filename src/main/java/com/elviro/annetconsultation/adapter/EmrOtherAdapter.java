/*
 * Shows a title and a content text per EmrOtherBean, sized by the font size stored in each bean.
 * When built with ConsultationMedicalMainActivity as its context, it registers as that activity's
 * font-size listener. A size change is written into every bean and then the list is redrawn, so
 * bindView picks up the new size from the beans.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class EmrOtherAdapter extends BaseListAdapter2<EmrOtherBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    /**
     * This is the same list handed to the superclass, so setting font sizes here changes the beans
     * the adapter actually displays.
     */
    private List<EmrOtherBean> items4;


    public EmrOtherAdapter(Context context, List<EmrOtherBean> items, int resId) {
        super(context, items, resId);
        this.items4 = items;
        // Registration happens only for that activity; with any other context, font changes never
        // reach this adapter.
        if (context instanceof ConsultationMedicalMainActivity) {
            ConsultationMedicalMainActivity activity = (ConsultationMedicalMainActivity) context;
            activity.addFontSizeListener(this);
        }
    }

    @Override
    public void bindView(CommonHolder holder, EmrOtherBean emrOtherMap) {
        holder.setText(R.id.tv_emr_other_title, emrOtherMap.getTitle());
        holder.setText(R.id.tv_emr_other_content, emrOtherMap.getContent());
        TextView tv_emr_other_title = (TextView) holder.findView(R.id.tv_emr_other_title);
        // The size comes from the bean rather than from the listener, so onFontSizeChanged has to
        // update the beans before it asks for a redraw.
        tv_emr_other_title.setTextSize(emrOtherMap.getFontSize());
        TextView tv_emr_other_content = (TextView) holder.findView(R.id.tv_emr_other_content);
        tv_emr_other_content.setTextSize(emrOtherMap.getFontSize());
    }

    @Override
    public void onFontSizeChanged(int size) {
        for (EmrOtherBean bean : items4) {
            bean.setFontSize(size);
        }
        super.notifyDataSetChanged();
    }


}
