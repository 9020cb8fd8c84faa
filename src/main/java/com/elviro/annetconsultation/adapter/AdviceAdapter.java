/*
 * Shows medical advice records in a swipe-menu RecyclerView for the confirm-advice screen. The
 * swipe adapter inflates each row's content through onCreateContentView and wraps it in an
 * AdviceViewHolder via onCompatCreateViewHolder. onBindViewHolder then fills the holder's text
 * views from the AdviceModelBean at that position and hands it the adapter's current click
 * listener. A tap anywhere on a row is reported to that listener as the holder's adapter position.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdviceAdapter extends SwipeMenuAdapter<AdviceAdapter.AdviceViewHolder> {
    /**
     * The constructor replaces this list with the caller's, which may be null; getItemCount treats
     * null as an empty list.
     */
    private List<AdviceModelBean> advices = new ArrayList<>();
    private ConfirmAdviceActivity activity;
    /**
     * Copied into each holder at bind time, so rows bound before setListener keep the old listener
     * until they are bound again.
     */
    OnItemClickListener listener;

    public AdviceAdapter(ConfirmAdviceActivity activity, List<AdviceModelBean> advices) {
        this.activity = activity;
        LayoutInflater.from(activity);
        this.advices = advices;
    }

    @Override
    public int getItemCount() {
        return advices == null ? 0 : advices.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached; the
        // RecyclerView adds the row itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_advice, parent, false);
    }

    @Override
    public AdviceViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new AdviceViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(AdviceViewHolder holder, int position) {
        holder.bindActivity(activity);
        // Relies on position being below advices.size(), which holds while getItemCount reflects
        // the same list.
        holder.bind(advices.get(position));
        // Set on every bind because holders are recycled and must pick up the adapter's current
        // listener.
        holder.setListener(listener);
    }

    static class AdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView preDoseView;
        private TextView usageView;
        private TextView frequencyView;
        private TextView allDoseView;
        private TextView drugRoomView;
        private TextView timeView;
        private TextView skinTestView;
        OnItemClickListener listener;

        AdviceViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap on any child without its own listener
            // lands in onClick.
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.tv_advice_name);
            preDoseView = itemView.findViewById(R.id.tv_advice_pre_dose);
            usageView = itemView.findViewById(R.id.tv_advice_usage);
            frequencyView = itemView.findViewById(R.id.tv_advice_frequency);
            allDoseView = itemView.findViewById(R.id.tv_advice_all_dose);
            drugRoomView = itemView.findViewById(R.id.tv_advice_drug_room);
            timeView = itemView.findViewById(R.id.tv_advice_time);
            skinTestView = itemView.findViewById(R.id.tv_advice_skin_test);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
                // removed, so listeners can receive -1.
                listener.onItemClick(getAdapterPosition());
            }
        }

        public void bindActivity(ConfirmAdviceActivity activity) {
        }

        public void bind(AdviceModelBean advice) {
            UiHelper.setTextViewText(nameView, advice.getDrugName());
            UiHelper.setTextViewText(preDoseView, advice.getOnceDosage());
            UiHelper.setTextViewText(usageView, advice.getUsage());
            UiHelper.setTextViewText(frequencyView, advice.getOrderFrequence());
            UiHelper.setTextViewText(allDoseView, advice.getTotalDose());
            UiHelper.setTextViewText(drugRoomView, advice.getDrugDept());
            UiHelper.setTextViewText(timeView, advice.getStartTime());
            // An empty skin-test value shows a fixed default label instead of a blank view.
            UiHelper.setTextViewText(skinTestView, StringUtils.isEmpty(advice.getSkinTest()) ? "皮试" : advice.getSkinTest());
            // Usage, once-dose and total-dose views collapse to GONE when their value is empty, so
            // they take no space. Visibility is set on every bind because a recycled row keeps
            // whatever the previous item left.
            usageView.setVisibility(StringUtils.isEmpty(advice.getUsage()) ? View.GONE : View.VISIBLE);
            preDoseView.setVisibility(StringUtils.isEmpty(advice.getOnceDosage()) ? View.GONE : View.VISIBLE);
            allDoseView.setVisibility(StringUtils.isEmpty(advice.getTotalDose()) ? View.GONE : View.VISIBLE);
        }
    }
}
