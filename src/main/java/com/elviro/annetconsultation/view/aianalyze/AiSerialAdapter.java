/*
 * Binds AiMarkItem rows to item_ai_analyze views for a RecyclerView. Each row shows the series
 * number and the dcm number. The adapter reads the list it was given, so the owner changes that
 * list and then calls notifyDataSetChanged.
 */
package com.elviro.annetconsultation.view.aianalyze;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AiSerialAdapter extends RecyclerView.Adapter<AiSerialAdapter.SerialViewHolder> {
    /**
     * This is the caller's list, not a copy; changes made to it show up after the owner notifies
     * the adapter.
     */
    private List<AiMarkItem> items;

    public AiSerialAdapter(List<AiMarkItem> list) {
        this.items = list;
    }

    @Override
    @NonNull
    public SerialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ai_analyze, parent, false);
        return new SerialViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SerialViewHolder holder, int position) {
        AiMarkItem item = items.get(position);
        // A series number of 3 shows as "Ser:3".
        holder.serialNumberText.setText("Ser:" + item.getSeriesNo());
        holder.flagText.setText("" + item.getDcmNo());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class SerialViewHolder extends RecyclerView.ViewHolder {
        private TextView serialNumberText;
        private TextView flagText;

        public SerialViewHolder(View itemView) {
            super(itemView);
            serialNumberText = itemView.findViewById(R.id.tv_ai_serial_number);
            flagText = itemView.findViewById(R.id.tv_ai_serial_flag);
        }
    }
}
