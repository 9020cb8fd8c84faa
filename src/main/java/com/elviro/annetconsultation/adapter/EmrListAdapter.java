/*
 * Binds one EMR list bean into a row of the list layout handed to BaseListAdapter2. The record
 * name and creation time go into their text views, and the creator line is filled only when a
 * creator is present.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class EmrListAdapter extends BaseListAdapter2<EmrListBean> {
    public EmrListAdapter(Context context, List<EmrListBean> dataList, int itemRes) {
        super(context, dataList, itemRes);
    }

    @Override
    public void bindView(CommonHolder helper, EmrListBean item) {
        String title = item.getEMRNAME();
        String time = item.getCREATETIME();
        String creator = item.getCREATOR();

        helper.setText(R.id.tv_emr_title, title);
        time = StringUtils.formatDateString(time);
        helper.setText(R.id.tv_emr_time, time);
        helper.setText(R.id.tv_emr_time, item.getCREATETIME());
        // An empty creator clears the field so a recycled row shows no earlier doctor; otherwise
        // the name is trimmed and given the doctor prefix.
        if (StringUtils.isEmpty(creator)) {
            helper.setText(R.id.tv_emr_creator, "");
        } else {
            helper.setText(R.id.tv_emr_creator, "医生：" + creator.trim());
        }
    }
}
