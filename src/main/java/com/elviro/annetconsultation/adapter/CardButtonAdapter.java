/*
 * Fills a RecyclerView with buttons, each showing an icon, a headline and an optional subheadline
 * taken from a CardButtonBean. One adapter-wide view type, set through setViewType, is returned
 * for every position. As a result, onCreateViewHolder inflates the same layout for all rows: the
 * big one for 1, the small one otherwise. The click listener is attached while binding and reports
 * the bound position back to the caller.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class CardButtonAdapter extends RecyclerView.Adapter<CardButtonAdapter.ButtonViewHolder> {

    private List<CardButtonBean> buttons;

    /**
     * 0表示小按钮，1表示大按钮
     */
    private int viewType = 0;

    private OnItemClickListener listener;

    public CardButtonAdapter(List<CardButtonBean> buttons) {
        this.buttons = buttons;
    }

    /**
     * 绑定视图
     */
    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        // Skips binding on a null list, an out-of-range position or a null bean; a recycled holder
        // then keeps whatever the previous row left in it.
        if (buttons != null && position < buttons.size() && buttons.get(position) != null) {
            int icon = buttons.get(position).getIcSrc();
            String text = buttons.get(position).getHeadline();
            String subText = buttons.get(position).getSubhead();

            if (holder.iconView != null) {
                holder.iconView.setImageResource(icon);
            }
            // A null headline leaves the old text in place, unlike the subheadline, which is
            // hidden.
            if (holder.headlineView != null && text != null) {
                holder.headlineView.setText(buttons.get(position).getHeadline());
            }
            if (holder.subheadView != null) {
                // GONE rather than INVISIBLE lets the row collapse when there is no subheadline;
                // an empty string still counts as present and stays visible.
                if (subText != null) {
                    holder.subheadView.setVisibility(View.VISIBLE);
                    holder.subheadView.setText(subText);
                } else {
                    holder.subheadView.setVisibility(View.GONE);
                }
            }
            // Only rows bound after setOnItemClickListener get a click handler, and the lambda
            // captures the position as it was at bind time.
            if (listener != null) {
                holder.itemView.setOnClickListener(view -> listener.onItemClick(position));
            }
        }
    }

    /**
     * 按钮数量
     */
    @Override
    public int getItemCount() {
        return buttons != null ? buttons.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same value, so all rows share one layout; rows already on screen
        // keep their layout until the adapter is notified of a change.
        return viewType;
    }

    /**
     * 创建视图
     */
    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only the value 1 selects the big layout; 0 or any other value falls back to the small
        // one.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_button_big, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_button, parent, false);
        }
        ButtonViewHolder buttonViewHolder = new ButtonViewHolder(view);
        return buttonViewHolder;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder{

        /**
         * Points at the same view as the inherited itemView field and is what the click handler is
         * set on.
         */
        View itemView;
        ImageView iconView;
        TextView headlineView;
        TextView subheadView;

        public ButtonViewHolder(View view) {
            super(view);
            itemView = view;
            // Each lookup returns null if the inflated layout lacks that id, which is why
            // onBindViewHolder null-checks every view before using it.
            iconView = view.findViewById(R.id.item_card_button_image);
            headlineView = view.findViewById(R.id.item_card_button_headline);
            subheadView = view.findViewById(R.id.item_card_button_subhead);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
