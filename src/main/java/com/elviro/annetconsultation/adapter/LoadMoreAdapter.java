/*
 * Wraps another RecyclerView adapter and adds one footer row after its items. The footer's widgets
 * show the load state held in footerType. Earlier positions are delegated to the wrapped adapter
 * for creating and binding views, while the last position gets view type 2 and the footer layout.
 * On a GridLayoutManager the footer spans the full row width.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elviro.annetconsultation.yblxt.R;

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    // footer state: 1 loading, 2 hidden, 3 no more data
    private int footerType = 2;
    /**
     * Supplies every non-footer row; its item count decides where the footer falls.
     */
    private RecyclerView.Adapter wrappedAdapter;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer, so an empty wrapped adapter still yields one row.
        return wrappedAdapter.getItemCount()+1;
    }

    // the last position is the footer (view type 2)
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 wrapped items, getItemCount is 6, so position 5 returns 2 and positions
        // 0 to 4 return 1. The wrapped adapter therefore always receives view type 1 in
        // onCreateViewHolder, whatever types it defines itself.
        if (position+1 == getItemCount()){
            return 2;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Without this lookup the footer would fill one grid cell. Returning the span count for
        // type 2 makes it take the whole row.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 2 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder){
            FooterViewHolder holder1 = (FooterViewHolder) holder;
            // A footerType other than 1, 2 or 3 leaves the footer views as they were last set.
            switch (footerType){
                case 1:
                    holder1.progressBar.setVisibility(View.VISIBLE);
                    holder1.loadingText.setVisibility(View.VISIBLE);
                    holder1.loadEndLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // INVISIBLE keeps the footer's height while showing nothing in it.
                    holder1.progressBar.setVisibility(View.INVISIBLE);
                    holder1.loadingText.setVisibility(View.INVISIBLE);
                    holder1.loadEndLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    holder1.progressBar.setVisibility(View.GONE);
                    holder1.loadingText.setVisibility(View.GONE);
                    holder1.loadEndLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Positions are passed on unchanged. This works because the footer comes last, so the
            // wrapped items keep their own indexes.
            wrappedAdapter.onBindViewHolder(holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 only ever comes from the last position, so this branch builds the footer.
        if(viewType==2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer,parent,false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
        return wrappedAdapter.onCreateViewHolder(parent,viewType);
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder{
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout loadEndLayout;
        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            loadingText = (TextView) itemView.findViewById(R.id.tv_loading);
            loadEndLayout = (LinearLayout) itemView.findViewById(R.id.ll_end);
        }
    }
}
