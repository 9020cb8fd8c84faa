/*
 * Lists consultations in a swipe-menu RecyclerView. Each row shows a colored state label, title,
 * purpose, time, referral type, payment badge, member names, an unread-count badge and a referral
 * button. The adapter keeps the owning ConsultationListActivity and both listeners, and passes all
 * three to the holder on every bind, so a change made through a setter reaches a row at its next
 * bind. Taps and long presses reach the listeners as adapter positions. The referral button calls
 * the activity's readyToReferral with the bound Consultation.
 */
package com.elviro.annetconsultation.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConsultationAdapter2 extends SwipeMenuAdapter<ConsultationAdapter2.ConsultationViewHolder> {

    private ConsultationListActivity activity;

    /**
     * Replaced by the constructor argument. A null list gives zero rows.
     */
    private List<Consultation> consultations = new ArrayList<>();

    OnItemClickListener itemClickListener;
    OnItemLongClickListener longClickListener;

    public ConsultationAdapter2(ConsultationListActivity activity, List<Consultation> consultations) {
        this.activity = activity;
        LayoutInflater.from(activity);
        this.consultations = consultations;
    }

    @Override
    public int getItemCount() {
        return consultations == null ? 0 : consultations.size();
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation, parent, false);
        return itemView
                ;
    }

    @Override
    public ConsultationViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ConsultationViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(ConsultationViewHolder holder, int position) {
        // The activity has to be set before bind, which uses it to load the badge drawables.
        holder.setActivity(activity);
        holder.bind(consultations.get(position));
        holder.setItemClickListener(itemClickListener);
        holder.setItemLongClickListener(longClickListener);
    }

    static class ConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private TextView newNumsView;
        private RingView stateView;
        private TextView transTypeView;
        private TextView memberView;
        private TextView timeView;
        private TextView purposeView;
        private TextView nameView;                  // 会诊成员
        private TextView transButton;               // 发起转诊申请按钮
        private TextView  payStateView;              // 支付状态
        /**
         * Replaced on each bind. Used by bind for resources and by the referral button's click.
         */
        private ConsultationListActivity activity;

        OnItemClickListener itemClickListener;
        OnItemLongClickListener longClickListener;

        ConsultationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            stateView = itemView.findViewById(R.id.tv_consultation_state);
            transTypeView = itemView.findViewById(R.id.tv_trans_type);
            newNumsView = itemView.findViewById(R.id.tv_consultation_new_nums);
            memberView = itemView.findViewById(R.id.tv_consultation_member);
            timeView = itemView.findViewById(R.id.tv_consultation_time);
            purposeView = itemView.findViewById(R.id.tv_consultation_purpose);
            nameView = itemView.findViewById(R.id.tv_consultation_name);
            transButton = itemView.findViewById(R.id.tv_trans_consul_btn);
            payStateView = itemView.findViewById(R.id.tv_pay_state);
        }

        public void setItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during a layout change,
                // and it is passed on unchecked.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null){
                longClickListener.onItemLongClick(getAdapterPosition());
            }
            // Returns true even when no listener is set. The long press is therefore always
            // consumed, and no tap click follows it.
            return true;
        }

        public void setItemLongClickListener(OnItemLongClickListener longClickListener) {

            this.longClickListener = longClickListener;
        }

        public void bind(Consultation consultation) {
            // A null consultation is logged and leaves the row's views as they were.
            if (consultation == null) {
                Logger.logClassMessage(ConsultationAdapter2.class, "setData ---- bean == null");
                return;
            }

            // 状态及背景颜色处理
            if (!StringUtils.isEmpty(consultation.getRgb())) {
                // getRgb must be a string Color.parseColor accepts, such as "#RRGGBB". In this
                // branch the background and the text take the same color.
                stateView.setBackgroundColor(Color.parseColor(consultation.getRgb()));
                stateView.setTextColor(Color.parseColor(consultation.getRgb()));
            } else {
                // With no color, the label falls back to a light gray background with
                // common_font_gray text.
                stateView.setBackgroundColor(Color.parseColor("#D8D8D8"));
                UiHelper.setTextColorRes(stateView, R.color.common_font_gray);
            }
            // 状态文字
            String stateContent = "?";
            if (!StringUtils.isEmpty(consultation.getStateText())) {
                stateContent = consultation.getStateText();
            }
            UiHelper.setTextViewText(stateView, stateContent);

            // 患者姓名或会诊名称
            String title = consultation.getTitle().replace(" ", "");
            if ("的会诊".equals(title)) {
                title = "未知姓名患者的会诊";
            }
            UiHelper.setTextViewText(memberView, title);

            // 申请目的
            UiHelper.setTextViewText(purposeView, consultation.getPurpose());
            // 申请时间
            UiHelper.setTextViewText(timeView, consultation.getApplyTime());
            // 转诊类型
            UiHelper.setTextViewText(transTypeView, consultation.getTransConsultationType());

            // 新消息数目
            UiHelper.setTextViewText(newNumsView, consultation.getConsultationNewNums());

            // 支付状态
            String payStatus = consultation.getPayStatus();
            // The badge is hidden for an empty or "0" status. "1" shows 未支付 with the pay_state_1
            // shape and network_failure_btn color, and "2" shows 已支付 with pay_state_2 and
            // anesthesia_state.
            payStateView.setVisibility((StringUtils.isEmpty(payStatus) || "0".equals(payStatus)) ? View.GONE : View.VISIBLE);
            // 0 不显示 1-未支付，2-已支付
            if ("1".equals(payStatus)) {
                payStateView.setBackgroundResource(R.drawable.shape_consultation_pay_state_1);
                UiHelper.setTextViewText(payStateView, "未支付");
                UiHelper.setTextColorRes(payStateView, R.color.network_failure_btn);
            } else if ("2".equals(payStatus)) {
                payStateView.setBackgroundResource(R.drawable.shape_consultation_pay_state_2);
                UiHelper.setTextViewText(payStateView, "已支付");
                UiHelper.setTextColorRes(payStateView, R.color.anesthesia_state);
            }


            String names = consultation.getMemberNames();
            UiHelper.setTextViewText(nameView, names);
            // Member names use GONE when empty, so the row closes up around them.
            nameView.setVisibility(StringUtils.isEmpty(names) ? View.GONE : View.VISIBLE);
            // 60状态下，判断是否为本人会诊，是，则显示转诊按钮；否则不显示
            transButton.setVisibility(UserSession.getUserId().equals(consultation.getUserId()) && "60".equals(consultation.getState()) ? View.VISIBLE : View.GONE);
            // The button is visible only when the signed-in user's id equals the consultation's
            // userId and the state is "60". The listener is replaced on every bind and captures
            // this consultation, so a recycled row's button always refers to its current item.
            transButton.setOnClickListener(v -> activity.readyToReferral(consultation));

            // The count was already written as plain text above, and this block replaces it with
            // the badge form. A count of zero or less hides the badge with INVISIBLE, keeping its
            // space. Counts of 1–9 use news_num1, 10–99 use news_num2, and anything above 99 uses
            // news_num3 with the text "99+". For 150, the background is first set to news_num2,
            // then to news_num3, and the label reads 99+.
            int newNums = consultation.getConsultationNewNums();
            if (newNums <= 0) {
                newNumsView.setVisibility(View.INVISIBLE);
            } else {
                newNumsView.setVisibility(View.VISIBLE);
                String content = String.valueOf(newNums);
                if (newNums < 10) {
                    newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num1));
                } else {
                    newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num2));
                    if (newNums > 99) {
                        newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num3));
                        content = "99+";
                    }
                }

                newNumsView.setText(content);
            }
        }

        public void setActivity(ConsultationListActivity activity) {
            this.activity = activity;
        }
    }
}
