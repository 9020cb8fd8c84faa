/*
 * Binds one imaging exam summary per row: modality, body part, report time, and a conclusion whose
 * text size comes from the bean.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PacsSummaryAdapter extends BaseListAdapter2<PacsSummaryBean> {


    public PacsSummaryAdapter(Context context, List<PacsSummaryBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, PacsSummaryBean pacsSummary) {
        //设置类型
        viewHolder.setText(R.id.tv_summary_image_type, pacsSummary.getExamModality());
        viewHolder.setText(R.id.tv_summary_image_name, pacsSummary.getExamPart());
        //设置检查时间
        viewHolder.setText(R.id.tv_summary_image_examine_time, pacsSummary.getExamReportTime());
        String result = pacsSummary.getExamDesc();
        // An empty description shows a fixed no-data placeholder; a non-empty one is trimmed of
        // surrounding whitespace first.
        if (!StringUtils.isEmpty(result)) {
            viewHolder.setText(R.id.tv_summary_image_examine_conclusion, result.trim());
        } else {
            viewHolder.setText(R.id.tv_summary_image_examine_conclusion, "暂无数据");
        }
        TextView resultTv = (TextView) viewHolder.findView(R.id.tv_summary_image_examine_conclusion);
        // TextView.setTextSize(float) treats the value as scaled pixels, so the bean's font size
        // is applied in sp.
        resultTv.setTextSize(pacsSummary.getFontSize());
    }
}
