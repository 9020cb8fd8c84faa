/*
 * Binds ward-round records into list rows, each with a type-prefixed title and its content text,
 * and keeps their text size in step with the hosting activity. When the adapter is built inside
 * ConsultationMedicalMainActivity, it registers itself as a font-size listener. Each size change
 * is written into every bean and the list is re-bound. bindView then reads the size back from each
 * bean.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.bean.EmrDailyVisitBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 电子病历
 * 查房记录适配器
 */

public class EmrDailyVisitAdapter extends BaseListAdapter2<EmrDailyVisitBean> implements ConsultationMedicalMainActivity.FontSizeListener {

    /**
     * Same list object handed to the constructor; onFontSizeChanged walks it to stamp the new size
     * on each bean.
     */
    private List<EmrDailyVisitBean> items7;

    public EmrDailyVisitAdapter(Context context, List<EmrDailyVisitBean> items, int resource) {
        super(context, items, resource);

        items7 = items;
        if (context instanceof ConsultationMedicalMainActivity) {
            //动态修改字体大小
            ((ConsultationMedicalMainActivity) context).addFontSizeListener(this);
        }
    }

    @Override
    public void bindView(CommonHolder holder, EmrDailyVisitBean bean) {
        /**
         * 查房类型
         */
        if (StringUtils.getStringResource(R.string.daily_visit).equals(bean.getType())) {
            // The title is set only when the type equals one of the two label strings, as the
            // label, two spaces, then the bean's title.
            holder.setText(R.id.tv_emr_daily_visit_title, StringUtils.getStringResource(R.string.daily_visit) + "  " + bean.getTitle());
        } else if (StringUtils.getStringResource(R.string.top_doctor_visit).equals(bean.getType())) {
            holder.setText(R.id.tv_emr_daily_visit_title, StringUtils.getStringResource(R.string.top_doctor_visit) + "  " + bean.getTitle());
        }
        holder.setText(R.id.tv_emr_daily_visit_content, bean.getContent());

        TextView title = (TextView) holder.findView(R.id.tv_emr_daily_visit_title);
        // The size comes from the bean, so a value stored by onFontSizeChanged takes effect on the
        // next bind of the row.
        title.setTextSize(bean.getFontSize());
        TextView textView = (TextView) holder.findView(R.id.tv_emr_daily_visit_content);
        textView.setTextSize(bean.getFontSize());
    }

    @Override
    public void onFontSizeChanged(int fontSize) {
        for (EmrDailyVisitBean bean : items7) {
            bean.setFontSize(fontSize);
        }
        // Re-binding is what applies the new size; the beans alone do not change any view already
        // on screen.
        super.notifyDataSetChanged();
    }
}
