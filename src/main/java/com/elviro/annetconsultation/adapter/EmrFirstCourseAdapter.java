package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * Shows the title and content pairs of a medical record section, with text size following a font
 * size chosen in ConsultationMedicalMainActivity. When created from that activity, the adapter
 * registers itself as a font size listener. onFontSizeChanged writes the new size into every bean
 * and refreshes, and bindView then applies each bean's stored size to both text views.
 */
public class EmrFirstCourseAdapter extends BaseListAdapter2<EmrFirstCourseBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    /**
     * The same list the superclass was given, kept so that onFontSizeChanged can reach every bean.
     */
    private List<EmrFirstCourseBean> items2;

    public EmrFirstCourseAdapter(Context context, List<EmrFirstCourseBean> items, int layoutResId) {
        super(context, items, layoutResId);
        items2 = items;
        // With any other context, registration is skipped and the text stays at each bean's own
        // font size.
        if (context instanceof ConsultationMedicalMainActivity) {
            ConsultationMedicalMainActivity mainActivity = (ConsultationMedicalMainActivity) context;
            mainActivity.addFontSizeListener(this);
        }

    }

    @Override
    public void bindView(CommonHolder holder, EmrFirstCourseBean item) {
        holder.setText(R.id.tv_emr_first_course_title, item.getTitle());
        holder.setText(R.id.tv_emr_first_course_content, item.getContent());
        ((TextView)holder.findView(R.id.tv_emr_first_course_title)).setTextSize(item.getFontSize());
        ((TextView)holder.findView(R.id.tv_emr_first_course_content)).setTextSize(item.getFontSize());
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        for (EmrFirstCourseBean bean : items2) {
            bean.setFontSize(fontSize);
        }
        super.notifyDataSetChanged();
    }
}
