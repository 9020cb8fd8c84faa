package com.elviro.annetconsultation.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.patientconsultationlist.PatientConsultationListActivity;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.RingView;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 会诊列表适配器
 */
public class ConsultationListAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder> {
    /**
     * Adapter for the consultation list. Each row is either a normal consultation (view type 0) or
     * a referral (view type 1), chosen by Consultation.isReferralMode().
     */
    OnItemClickListener listener;
    private List<Consultation> consultations;
    private PatientConsultationListActivity activity;

    public ConsultationListAdapter(PatientConsultationListActivity activity, List<Consultation> consultations) {
        LayoutInflater.from(activity);
        this.activity = activity;
        this.consultations = consultations;
    }


    @Override
    public int getItemCount() {
        // Both branches return size(), so the result is the list size; a null list throws here.
        return consultations.size() == 0 ? 0 : consultations.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The values 0 and 1 must match the branches in onCreateContentView and
        // onCompatCreateViewHolder; any other type would make both return null.
        if (consultations.get(position).isReferralMode()) {
            return 1;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ConsultationViewHolder) {
            ConsultationViewHolder consultationViewHolder = (ConsultationViewHolder) holder;
            // The listener is set again on every bind, so a listener changed through setListener
            // reaches recycled holders the next time they are bound.
            consultationViewHolder.setListener(listener);
            bindConsultationItem(consultationViewHolder, position);
        } else if (holder instanceof TransConsultationViewHolder) {
            TransConsultationViewHolder transViewHolder = (TransConsultationViewHolder) holder;
            transViewHolder.setListener(listener);
            bindTransConsultationItem(transViewHolder, position);
        }
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // SwipeMenuAdapter splits creation into inflating the content view and wrapping it in a
        // holder, so both methods have to branch on the same type values.
        if (viewType == 0) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consultation, parent, false);
        } else if (viewType == 1) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_consultation, parent, false);
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        if (viewType == 0) {
            return new ConsultationViewHolder(itemView);
        } else if (viewType == 1) {
            return new TransConsultationViewHolder(itemView);
        } else {
            return null;
        }
    }

    private void bindConsultationItem(final ConsultationViewHolder holder,
                                      final int position) {

        final Consultation consultation = consultations.get(position);
        String payStatus = consultation.getPayStatus();
        // The pay badge is hidden for an empty status or "0". A status other than "1" or "2" shows
        // the badge but leaves the background and text from whatever row this holder showed last.
        holder.payStateView.setVisibility(!StringUtils.isEmpty(payStatus) && !"0".equals(payStatus) ? View.VISIBLE : View.GONE);
        if ("1".equals(payStatus)) {
            holder.payStateView.setBackgroundResource(R.drawable.shape_consultation_pay_state_1);
            UiHelper.setTextViewText(holder.payStateView, "未支付");
            UiHelper.setTextColorRes(holder.payStateView, R.color.network_failure_btn);
        } else if ("2".equals(payStatus)) {
            holder.payStateView.setBackgroundResource(R.drawable.shape_consultation_pay_state_2);
            UiHelper.setTextViewText(holder.payStateView, "已支付");
            UiHelper.setTextColorRes(holder.payStateView, R.color.anesthesia_state);
        }

        if (!StringUtils.isEmpty(consultation.getRgb())) {
            // Color.parseColor throws IllegalArgumentException when the colour string is not a
            // valid colour, so a bad value from the bean would crash binding.
            holder.stateView.setBackgroundColor(Color.parseColor(consultation.getRgb()));
            holder.stateView.setTextColor(Color.parseColor(consultation.getRgb()));
        } else {
            // With no colour given, the state ring falls back to a grey fill and grey text so a
            // recycled holder does not keep the previous row's colour.
            holder.stateView.setBackgroundColor(Color.parseColor("#D8D8D8"));
            UiHelper.setTextColorRes(holder.stateView, R.color.common_font_gray);
        }
        UiHelper.setTextViewText((TextView) holder.stateView, !StringUtils.isEmpty(consultation.getStateText()) ? consultation.getStateText() : "?");

        // getTitle() is called without a null check here, unlike the referral row, so a null title
        // throws.
        UiHelper.setTextViewText(holder.memberView, consultation.getTitle().replace(" ", ""));
        UiHelper.setTextViewText(holder.purposeView, consultation.getPurpose());

        UiHelper.setTextViewText(holder.timeView, consultation.getApplyTime());
        // This passes an int to setTextViewText; the final text is set further down once the count
        // has been formatted.
        UiHelper.setTextViewText(holder.newNumsView, consultation.getConsultationNewNums());

        String memberName = consultation.getMemberNames();
        UiHelper.setTextViewText(holder.nameView, consultation.getMemberNames());

        holder.nameView.setVisibility(StringUtils.isEmpty(memberName) ? View.GONE : View.VISIBLE);

        // The referral button appears only when the signed-in user owns the consultation and its
        // state is "60". The click listener is attached regardless, but a GONE view receives no
        // clicks.
        holder.transButtonView.setVisibility(UserSession.getUserId().equals(consultation.getUserId()) && "60".equals(consultation.getState()) ? View.VISIBLE : View.GONE);
        holder.transButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.readyToReferral(consultation);
            }
        });
        int nums = consultation.getConsultationNewNums();
        // For a zero or negative count the badge is hidden with INVISIBLE rather than GONE, so it
        // keeps its space in the layout. The early return skips the formatting below.
        if (nums <= 0) {
            holder.newNumsView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.newNumsView.setVisibility(View.VISIBLE);
        String s = String.valueOf(nums);
        // The badge background depends on digit count. For example 7 uses news_num1, 42 uses
        // news_num2, and 150 uses news_num3 and shows "99+".
        if (0 < nums && nums < 10) {
            holder.newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num1));
        } else if (10 <= nums && nums <= 99) {
            holder.newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num2));
        } else if (nums > 99) {
            holder.newNumsView.setBackground(activity.getResources().getDrawable(R.drawable.news_num3));
            s = "99+";

        }
        holder.newNumsView.setText(s);
    }

    /**
     * Binds a referral row. Unlike the normal row, an empty colour leaves the state ring with the
     * colour it already had from the inflated or recycled view.
     */
    private void bindTransConsultationItem(TransConsultationViewHolder holder, int position) {
        TransConsultationViewHolder viewHolder = holder;
        Consultation consultation = consultations.get(position);
        String stateText = !StringUtils.isEmpty(consultation.getStateText()) ? consultation.getStateText() : "?";
        String stateColorRgb = consultation.getRgb();
        if (!StringUtils.isEmpty(stateColorRgb)) {
            viewHolder.stateView.setBackgroundColor(Color.parseColor(stateColorRgb));
            viewHolder.stateView.setTextColor(Color.parseColor(stateColorRgb));
        }

        viewHolder.typeView.setVisibility(View.VISIBLE);
        // Transfer type "1" is shown as an upward referral; every other value, including null, is
        // shown as a downward referral.
        UiHelper.setTextViewText(viewHolder.typeView, "1".equals(consultation.getTransConsultationType()) ? "上转诊" : "下转诊");

        //放在状态view上
        UiHelper.setTextViewText((TextView) viewHolder.stateView, stateText);

        String member = consultation.getTitle();
        if (!StringUtils.isEmpty(member)) {
            UiHelper.setTextViewText(viewHolder.memberView, member.replace(" ", ""));
        } else {
            UiHelper.setTextViewText(viewHolder.memberView, "");
        }

        String purpose = consultation.getPurpose();
        // getPurpose() must not be null here. The goal prefix is added only when the purpose
        // differs from the generic referral text, so that text is never shown with the prefix.
        if (purpose.equals(StringUtils.getStringResource(R.string.common_trans_consultation))) {
            UiHelper.setTextViewText(viewHolder.purposeView, purpose);
        } else {
            UiHelper.setTextViewText(viewHolder.purposeView, StringUtils.getStringResource(R.string.trans_consultation_goal) + purpose);
        }

        UiHelper.setTextViewText(viewHolder.timeView, consultation.getApplyTime());

        // A null org name is concatenated as the text "null".
        UiHelper.setTextViewText(viewHolder.nameView, StringUtils.getStringResource(R.string.come_from) + consultation.getOrgName());


        TextView tvNewsNum = viewHolder.newNumsView;
        int nums = consultation.getConsultationNewNums();
        // The badge logic is the same as in bindConsultationItem: hidden at zero or below, three
        // background sizes, and a cap of "99+".
        if (nums <= 0) {
            tvNewsNum.setVisibility(View.INVISIBLE);
        } else {
            tvNewsNum.setVisibility(View.VISIBLE);
            String s = String.valueOf(nums);
            if (0 < nums && nums < 10) {
                tvNewsNum.setBackground(activity.getResources().getDrawable(R.drawable.news_num1));
            } else if (10 <= nums && nums <= 99) {
                tvNewsNum.setBackground(activity.getResources().getDrawable(R.drawable.news_num2));
            } else if (nums > 99) {
                tvNewsNum.setBackground(activity.getResources().getDrawable(R.drawable.news_num3));
                s = "99+";

            }
            tvNewsNum.setText(s);
        }
    }


    @Override
    public long getItemId(int position) {
        // The position is used as the id. It is stable only while rows are not inserted, removed
        // or moved.
        return position;
    }

    /**
     * Holder for a normal row. The row click reports getAdapterPosition(), which can be
     * NO_POSITION (-1) while a layout change is pending.
     */
    static class ConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener listener;
        RingView stateView;
        TextView memberView;
        TextView purposeView;
        TextView timeView;
        TextView nameView;
        TextView newNumsView;
        TextView transButtonView;
        TextView payStateView;


        ConsultationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            stateView = (RingView) itemView.findViewById(R.id.tv_consultation_state);
            newNumsView = (TextView) itemView.findViewById(R.id.tv_consultation_new_nums);
            payStateView = (TextView) itemView.findViewById(R.id.tv_pay_state);
            memberView = (TextView) itemView.findViewById(R.id.tv_consultation_member);
            timeView = (TextView) itemView.findViewById(R.id.tv_consultation_time);
            purposeView = (TextView) itemView.findViewById(R.id.tv_consultation_purpose);
            nameView = (TextView) itemView.findViewById(R.id.tv_consultation_name);
            transButtonView = (TextView) itemView.findViewById(R.id.tv_trans_consul_btn);


        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (null != listener) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Holder for a referral row. It uses its own view ids from item_trans_consultation and has the
     * same click behaviour as the normal holder.
     */
    static class TransConsultationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener listener;
        TextView typeView;
        RingView stateView;
        TextView memberView;
        TextView purposeView;
        TextView timeView;
        TextView nameView;
        TextView newNumsView;

        TransConsultationViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            stateView = (RingView) itemView.findViewById(R.id.tv_trans_consultation_state);
            newNumsView = (TextView) itemView.findViewById(R.id.tv_trans_consultation_new_nums);
            typeView = (TextView) itemView.findViewById(R.id.tv_trans_type);
            memberView = (TextView) itemView.findViewById(R.id.tv_trans_consultation_member);
            timeView = (TextView) itemView.findViewById(R.id.tv_trans_consultation_time);
            purposeView = (TextView) itemView.findViewById(R.id.tv_trans_consultation_purpose);
            nameView = (TextView) itemView.findViewById(R.id.tv_trans_consultation_name);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

}
