/*
 * Shows either a swipe-menu RecyclerView or a separate empty view, depending on the adapter's item
 * count. An observer registered on the current adapter calls updateEmptyState when items change,
 * are inserted or are removed. setAdapter and setEmptyView also call it, so the two views stay in
 * step whichever of them is set first.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class SwipeRecycleView extends SwipeMenuRecyclerView {


    private View emptyView;
    /**
     * When true, a count of 1 is treated as empty, since that single item is taken to be a header.
     */
    private boolean hasHeaderItem = false;
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };


    public SwipeRecycleView(Context context) {

        super(context);
    }

    public SwipeRecycleView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SwipeRecycleView(Context context, AttributeSet attrs,
                            int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first stops its later changes from toggling
        // visibility for a list it no longer backs.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

        updateEmptyState();
    }

    private void updateEmptyState() {
        // With no empty view or no adapter nothing changes, and both views keep their current
        // visibility.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible;
            if (hasHeaderItem) {
                emptyViewVisible = getAdapter().getItemCount() == 1;
            } else {
                emptyViewVisible =
                        getAdapter().getItemCount() == 0;
            }
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            // The list and the empty view always get opposite visibility: for example, 0 items
            // hides the list and shows the empty view.
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

}
