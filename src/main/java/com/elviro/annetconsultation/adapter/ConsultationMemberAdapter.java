/*
 * Binds one consultation member per list row, showing department, display name and hospital name,
 * each with a fallback when the bean's value is empty; null members are skipped.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ConsultationMemberAdapter extends BaseListAdapter2<ConsultationMember> {

    public ConsultationMemberAdapter(Context context, List<ConsultationMember> dataList,
                                     int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    public void bindView(CommonHolder viewHolder, ConsultationMember member) {
        if (member == null) {
            return;
        }
        if (!StringUtils.isEmpty(member.getDepartmentName())) {
            // A department value of exactly "♥" hides the department view, just as an empty value
            // does, instead of displaying it.
            if ("♥".equals(member.getDepartmentName())) {
                viewHolder.findView(R.id.tv_select_contrast_department).setVisibility(View.GONE);
            } else {
                viewHolder.setText(R.id.tv_select_contrast_department, member.getDepartmentName());
                viewHolder.findView(R.id.tv_select_contrast_department).setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.findView(R.id.tv_select_contrast_department).setVisibility(View.GONE);
        }
        // Display name falls back to the user id, then to an empty string, so the name view is
        // always written.
        if (!StringUtils.isEmpty(member.getName())) {
            viewHolder.setText(R.id.tv_select_contrast_name, member.getName());
        } else if (!StringUtils.isEmpty(member.getUserId())) {
            viewHolder.setText(R.id.tv_select_contrast_name, member.getUserId());
        } else {
            viewHolder.setText(R.id.tv_select_contrast_name, "");
        }
        // An empty organisation name also writes an empty string rather than leaving the view's
        // earlier text.
        if (!StringUtils.isEmpty(member.getOrgName())) {
            viewHolder.setText(R.id.tv_select_hospital, member.getOrgName());
        } else {
            viewHolder.setText(R.id.tv_select_hospital, "");
        }
    }
}
