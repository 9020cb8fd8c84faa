/*
 * Shows advice entries in a swipe-menu RecyclerView, one row per AdviceBean with name, per-dose
 * amount, usage, frequency and days. onCreateContentView inflates the row layout,
 * onCompatCreateViewHolder wraps the view the library passes back in a holder, and
 * onBindViewHolder fills that holder and hands it the current click listener. A tap travels from
 * the row view to the holder and then to the listener as an adapter position.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class AdviceAdapter2 extends SwipeMenuAdapter<AdviceAdapter2.AdviceViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied. A null list gives zero rows.
     */
    private List<AdviceBean> advices;

    /**
     * Passed to each holder during bind, so a listener set later reaches a row only when that row
     * is bound again.
     */
    private OnItemClickListener itemClickListener;

    public AdviceAdapter2(List<AdviceBean> advices, Context context) {
        this.context = context;
        this.advices = advices;
    }

    @Override
    public int getItemCount() {
        return advices == null ? 0: advices.size();
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.advice_item, parent, false);
        return itemView;
    }

    @Override
    public AdviceViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new AdviceViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(AdviceViewHolder holder, int position) {
        holder.setContext(context);
        holder.bind(advices.get(position));
        holder.setItemClickListener(itemClickListener);
    }

    static class AdviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;           // 药物名称
        private TextView perDosageView;      // 每次剂量
        private TextView usageView;          // 用法
        private TextView frequencyView;      // 频次
        private TextView daysView;           // 天数
        View itemView;

        OnItemClickListener itemClickListener;

        AdviceViewHolder(View itemView) {
            super(itemView);
            // The whole row is the tap target, and the holder acts as its own listener.
            itemView.setOnClickListener(this);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tv_advice_name);
            perDosageView = itemView.findViewById(R.id.tv_advice_per_dosage);
            usageView = itemView.findViewById(R.id.tv_advice_usage);
            frequencyView = itemView.findViewById(R.id.tv_advice_frequency);
            daysView = itemView.findViewById(R.id.tv_advice_days);
        }

        public void setItemClickListener(OnItemClickListener clickListener) {
            this.itemClickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or laid out, and that value is passed on unchecked.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }


        /**
         * Writes the five fields of one bean into the views looked up in the constructor. The bean
         * must not be null, since each getter is called on it directly.
         */
        public void bind(AdviceBean bean) {
            UiHelper.setTextViewText(nameView, bean.getName());
            UiHelper.setTextViewText(perDosageView, bean.getPerDosage());
            UiHelper.setTextViewText(usageView, bean.getUsageDescription());
            UiHelper.setTextViewText(frequencyView, bean.getFrequencyDescription());
            UiHelper.setTextViewText(daysView, bean.getDays());
        }


        public void setContext(Context context) {

        }
    }
}
