/*
 * Binds one examination-time row from a LisTimeBean: the examination group with its count, the
 * report time, and the high and low result fields.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class LisTimeAdapter extends BaseListAdapter2<LisTimeBean> {

    public LisTimeAdapter(Context mContext, List<LisTimeBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    @Override
    public void bindView(CommonHolder holder, LisTimeBean bean) {
        TextView examineType = (TextView) holder.findView(R.id.tv_examine_name);           // 检查组名称及次数
        TextView examineTimes = (TextView) holder.findView(R.id.tv_item_examine_time);     // 报告时间
        TextView examineExceptionUp = (TextView) holder.findView(R.id.tv_lis_examine_exception_up);        // 检查结果偏高
        TextView examineExceptionDown = (TextView) holder.findView(R.id.tv_lis_examine_exception_down);    // 检查结果偏低

        // Type and count are joined with Chinese wording, so type "A" with count 3 shows "A 第3次".
        UiHelper.setTextViewText(examineType, bean.getExamineType() + " 第" + bean.getExamineTimes() + "次");
        UiHelper.setTextViewText(examineTimes, bean.getReportTime());
        // The high and low fields are written exactly as the bean returns them, with no
        // formatting.
        UiHelper.setTextViewText(examineExceptionUp, bean.getExceptionUp());
        UiHelper.setTextViewText(examineExceptionDown, bean.getExceptionDown());
    }
}
