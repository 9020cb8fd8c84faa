/*
 * Binds one consultation summary row: state badge and colour, transfer direction, member title,
 * purpose with its label, apply time, origin and an unread-count badge. Every field is set on each
 * bind, including empty or default values, so a recycled row does not keep a previous item's text,
 * colour or badge.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class ConsultationAdapter extends BaseListAdapter2<Consultation> {

    public ConsultationAdapter(Context context, List<Consultation> items, int layoutId, boolean hideDetail) {
        super(context, items, layoutId);

    }

    @Override
    public void bindView(CommonHolder holder, Consultation consultation) {
        String purpose = consultation.getPurpose();
        // The state badge shows "?" when the consultation has no state text.
        String tvState = "";
        if (!StringUtils.isEmpty(consultation.getStateText())) {
            tvState = consultation.getStateText();
        } else {
            tvState = "?";
        }

        RingView tvConsultationState = (RingView) holder.findView(R.id.tv_consultation_state);
        // The rgb value is given to Color.parseColor, so it must be in a form such as #RRGGBB; an
        // unparseable value throws IllegalArgumentException.
        if (!StringUtils.isEmpty(consultation.getRgb())) {
            tvConsultationState.setBackgroundColor(Color.parseColor(consultation.getRgb()));
            tvConsultationState.setTextColor(Color.parseColor(consultation.getRgb()));
        } else {
            // With no colour, a fixed light-gray background and the shared gray font colour are
            // used.
            tvConsultationState.setBackgroundColor(Color.parseColor("#D8D8D8"));
            UiHelper.setTextColorRes(tvConsultationState, R.color.common_font_gray);
        }

        TextView tvTransType = (TextView) holder.findView(R.id.tv_trans_type);
        tvTransType.setVisibility(View.VISIBLE);
        // Only the value "1" reads as an upward transfer; any other value, including null, reads
        // as downward.
        if ("1".equals(consultation.getTransConsultationType())) {
            tvTransType.setText("上转诊");
        } else {
            tvTransType.setText("下转诊");
        }

        holder.setText(R.id.tv_consultation_state, tvState);

        //会诊成员
        String title = consultation.getTitle();
        if (!StringUtils.isEmpty(title)) {
            // All spaces are removed from the member title before it is shown.
            holder.setText(R.id.tv_consultation_member, title.replace(" ", ""));
        } else {
            holder.setText(R.id.tv_consultation_member, "");

        }
        //默认转诊目的时不显示目的标签
        if (purpose.equals(StringUtils.getStringResource(R.string.common_trans_consultation))) {
            holder.setText(R.id.tv_consultation_purpose_text, "");
        } else {
            holder.setText(R.id.tv_consultation_purpose_text, StringUtils.getStringResource(R.string.trans_consultation_goal));
        }

        holder.setText(R.id.tv_consultation_purpose, purpose);
        holder.setText(R.id.tv_consultation_time, consultation.getApplyTime());
        // The origin is the patient's hospital when the patient type is "10" and the organisation
        // name otherwise, prefixed with the come-from text.
        holder.setText(R.id.tv_consultation_name, StringUtils.getStringResource(R.string.come_from) + ("10".equals(consultation.getPatientSnoType()) ? consultation.getPatientHospital() : consultation.getOrgName()));


        TextView tvConsultationNewNumes = (TextView) holder.findView(R.id.tv_consultation_new_nums);
        int consultationNewNums = consultation.getConsultationNewNums();
        // Badge rules: 0 or less hides the badge; 1 to 9 uses news_num1; 10 to 99 uses news_num2;
        // above 99 uses news_num3 with "99+". For example, 42 shows "42" on news_num2 and 150
        // shows "99+" on news_num3.
        if (consultationNewNums <= 0) {
            tvConsultationNewNumes.setVisibility(View.INVISIBLE);
        } else {
            tvConsultationNewNumes.setVisibility(View.VISIBLE);
            String newNums = String.valueOf(consultationNewNums);
            if (consultationNewNums < 10) {
                tvConsultationNewNumes.setBackground(context.getResources().getDrawable(R.drawable.news_num1));
            } else {
                tvConsultationNewNumes.setBackground(context.getResources().getDrawable(R.drawable.news_num2));
                if (consultationNewNums > 99) {
                    tvConsultationNewNumes.setBackground(context.getResources().getDrawable(R.drawable.news_num3));
                    newNums = "99+";
                }
            }

            tvConsultationNewNumes.setText(newNums);


        }
    }

}
