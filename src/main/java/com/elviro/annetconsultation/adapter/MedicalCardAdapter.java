/*
 * Shows function cards in a RecyclerView, each with an icon, icon alpha, name and text color taken
 * from a MedicalMainBean. setCards stores the card list without sending a change notification, so
 * callers refresh with notifyDataSetChanged or refreshCard. Each bound row carries its card key as
 * its view tag. The click handler, set when the holder is created, reads that tag and passes it to
 * CardClickListener, so the listener can be set or replaced at any time.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.MedicalMainBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 功能卡片适配器
 */

public class MedicalCardAdapter extends RecyclerView.Adapter<MedicalCardAdapter.CardViewHolder> {
    /**
     * May be null until setCards is called; getItemCount then reports 0.
     */
    private List<MedicalMainBean> cards;

    private CardClickListener cardClickListener;

    public interface CardClickListener {
        void onCardClick(String key);
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {

        // Out-of-range positions and null beans leave the row unbound.
        if (cards == null || cards.size() <= position)
            return;
        MedicalMainBean bean = cards.get(position);

        if (bean == null)
            return;

        // The click handler reports this tag, so it is set again on every bind to match the
        // current card.
        holder.itemView.setTag(bean.getKey());

        holder.iconView.setImageResource(bean.getImageResId());
        holder.iconView.setImageAlpha(bean.getImageAlpha());
        UiHelper.setTextViewText(holder.nameView, bean.getName());
        UiHelper.setTextColorRes(holder.nameView, bean.getTextColor());
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medical_main_card, parent, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Accepts a raw List, whose elements are read as MedicalMainBean when binding and refreshing;
     * no change notification is sent here.
     */
    public void setCards(List cards) {
        this.cards = cards;
    }


    public void setOnCardClickListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    //根据卡片的key刷新
    public void refreshCard(String key){
        // An empty key is ignored, and with no card list the whole adapter is refreshed.
        if (StringUtils.isEmpty(key))
            return;
        if (null == cards){
            this.notifyDataSetChanged();
            return;
        }
        // Finds the first card whose key matches. With keys [a, b, c] and key "b", the scan stops
        // at position 1 and refreshes only that row; an unknown key ends at position 3, equal to
        // the size, and nothing is refreshed.
        int position = 0;
        MedicalMainBean card = null;
        while (position < cards.size()){
            card = cards.get(position);
            if (card != null && key.equals(card.getKey()))
                break;
            position++;
        }
        if (position < cards.size()){
            this.notifyItemChanged(position);
        }
    }

    /**
     * An inner, non-static class, so the click handler can read the adapter's cardClickListener.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public CardViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_medical_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_medical_name);

            // Both the key tag and the listener are read when the click happens, so they reflect
            // the card last bound to this row and the current listener.
            itemView.setOnClickListener(v -> {
                if (null != cardClickListener){
                    cardClickListener.onCardClick((String)v.getTag());
                }
            });
        }
    }
}
