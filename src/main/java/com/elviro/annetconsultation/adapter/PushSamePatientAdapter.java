/*
 * Binds one row per PushSamePatientBean, each holding a list of push messages. The list's first
 * PushBaseBean supplies read state, patient name, bed number, exam title, push time and reader
 * details. filterMode decides whether read rows are hidden, and the push time is shortened to
 * month-day before it is shown.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushSamePatientBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushSamePatientAdapter extends BaseListAdapter2<PushSamePatientBean> {

    // 过滤模式 0-只显示未读，其余-全部
    private int filterMode = 0;

    public PushSamePatientAdapter(Context mContext, List<PushSamePatientBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
    }

    /**
     * Takes effect only as rows are bound again, since the list is not refreshed here. The default
     * of 0 hides read rows.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Only element 0 of getPushBaseBeanList is read, so the list must hold at least one message.
     * Its isRead value "0" means unread for both the filter and the read label.
     */
    @Override
    public void bindView(CommonHolder holder, PushSamePatientBean bean) {
        // 取出一个信息
        PushBaseBean pushBean = bean.getPushBaseBeanList().get(0);
        // 是否已读
        String readFlag = pushBean.getIsRead();
        // 患者姓名
        String patientName = pushBean.getName();
        // 患者床号
        String bedNum = pushBean.getBedNum();
        // 检查名称
        String examineName = pushBean.getTitle();
        // 推送时间
        String pushTime = pushBean.getPushMsgTime();
        // 已读人名称
        String checkerName = pushBean.getCheckerName();
        // 已读人查看时间
        String checkerTime = pushBean.getCheckerTime();
        // 筛选未读
        if (filterMode == 0 && !"0".equals(readFlag)) {
            // In unread-only mode, read items are hidden; a row shown again is made visible below.
            holder.getRootView().setVisibility(View.GONE);
            // Returning here skips every other field, so a hidden row keeps its previous text
            // until it is bound while visible.
            return;
        }
        holder.getRootView().setVisibility(View.VISIBLE);

        // Reformats a full timestamp into month-day. An unparseable time is shown as received.
        if (!StringUtils.isEmpty(pushTime)) {
            // 格式化
            SimpleDateFormat format = new SimpleDateFormat(StringUtils.getStringResource(R.string.y_m_d_h_m_s));
            // Both patterns come from string resources: format parses the incoming time and
            // format2 renders it.
            SimpleDateFormat format2 = new SimpleDateFormat(StringUtils.getStringResource(R.string.m_d_date));
            Date pushDate = null;
            try {
                pushDate = format.parse(pushTime);
            } catch (ParseException e) {
                // The exception is printed and swallowed so the row still binds.
                e.printStackTrace();
            }
            if (pushDate != null) {
                String date = format2.format(pushDate);
                pushTime = date;
            }
        }
        // 是否新消息
        // 未读的
        if ("0".equals(readFlag)) {
            // "0" shows no_read on shape_circle. Any other value, including null, shows have_read
            // on the gray circle.
            holder.setText(R.id.tv_is_read, StringUtils.getStringResource(R.string.no_read));
            holder.findView(R.id.tv_is_read).setBackgroundResource(R.drawable.shape_circle);
        } else { // 已读
            holder.setText(R.id.tv_is_read, StringUtils.getStringResource(R.string.have_read));
            holder.findView(R.id.tv_is_read).setBackgroundResource(R.drawable.shape_circle_gray);
        }
        // 患者名称
        if (!StringUtils.isEmpty(patientName)) {
            // An empty name or bed number is written as "" so a recycled row does not keep the
            // previous patient's values.
            holder.setText(R.id.tv_patient_name, patientName);
        } else {
            holder.setText(R.id.tv_patient_name, "");
        }
        // 床号
        if (!StringUtils.isEmpty(bedNum)) {
            holder.setText(R.id.tv_bed_num, bedNum);
        } else {
            holder.setText(R.id.tv_bed_num, "");
        }
        // 日期
        if (!StringUtils.isEmpty(pushTime)) {
            // Time and exam name are cleared when empty, so a recycled view does not keep old text.
            holder.setText(R.id.tv_push_time, pushTime);
        } else {
            holder.setText(R.id.tv_push_time, "");
        }
        // 检查名称
        if (!StringUtils.isEmpty(examineName)) {
            holder.setText(R.id.tv_examine_name, examineName);
        } else {
            holder.setText(R.id.tv_examine_name, "");
        }
        // 已读信息
        if (!StringUtils.isEmpty(checkerName) && !StringUtils.isEmpty(checkerTime)) {
            // The reader line needs both name and time and reads "time  name  已读". Otherwise it is
            // made INVISIBLE, which keeps its space.
            holder.findView(R.id.tv_checker).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_checker, checkerTime + "  " + checkerName + "  " + "已读");
        } else {
            holder.findView(R.id.tv_checker).setVisibility(View.INVISIBLE);
        }

    }
}
