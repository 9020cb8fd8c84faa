/*
 * Fills a list row for a consultation member with department, display name and organisation name.
 * Each field falls back to a hidden view or to empty text when the member has no value. Because
 * rows are reused, every branch writes its view, so no earlier member's data is left showing.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ContrastMemberAdapter  extends BaseListAdapter2<ConsultationMember> {

    public ContrastMemberAdapter(Context context, List<ConsultationMember> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, ConsultationMember contrastMember) {

        //设置部门信息
        if (!StringUtils.isEmpty(contrastMember.getDepartmentName()) ) {
            // A department of "♥" hides the view just as an empty department does, so only a real
            // department name is ever displayed.
            if("♥".equals(contrastMember.getDepartmentName())){//关注特殊处理
                holder.findView(R.id.tv_select_contrast_department).setVisibility(View.GONE);
            }else {
                // A recycled view may have been hidden on an earlier bind, so it is shown again
                // here.
                holder.findView(R.id.tv_select_contrast_department).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_select_contrast_department, contrastMember.getDepartmentName());
            }
        } else {
            holder.findView(R.id.tv_select_contrast_department).setVisibility(View.GONE);
        }
        // The name falls back to userId and then to empty text; for example, a member with no name
        // and userId "u1" shows "u1".
        if (!StringUtils.isEmpty(contrastMember.getName())) {//设置姓名
            holder.setText(R.id.tv_select_contrast_name, contrastMember.getName());
        } else if (!StringUtils.isEmpty(contrastMember.getUserId())) {//没有姓名用user_id代替
            holder.setText(R.id.tv_select_contrast_name, contrastMember.getUserId());
        }else {
            holder.setText(R.id.tv_select_contrast_name, "");
        }
        // An empty organisation writes "" rather than skipping, which clears text left by a
        // previous bind.
        if (!StringUtils.isEmpty(contrastMember.getOrgName())) {//医院或公司名
            holder.setText(R.id.tv_select_hospital, contrastMember.getOrgName());
        } else {
            holder.setText(R.id.tv_select_hospital, "");
        }
    }
}
