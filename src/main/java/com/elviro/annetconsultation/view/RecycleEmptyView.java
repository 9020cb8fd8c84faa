/*
 * Switches visibility between this RecyclerView and a separate empty view based on the adapter's
 * item count. An observer on the current adapter rechecks the count on full changes, inserts and
 * removes, and setAdapter moves that observer from the old adapter to the new one. In single-item
 * mode, a list with exactly one item counts as empty.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecycleEmptyView extends RecyclerView {

    private View emptyView;
    private boolean singleItemMode = false;

    public RecycleEmptyView(Context context) {
        super(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();

        if (oldAdapter != null) {
            // Unregistering first keeps a replaced adapter from still toggling this view.
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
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

    private void updateEmptyState() {
        // Nothing is toggled until both an empty view and an adapter are present, so the two can
        // be set in either order.
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        boolean showEmptyView = false;

        if (singleItemMode) {
            // In single-item mode only a count of 1 shows the empty view; a count of 0 keeps the
            // list visible.
            showEmptyView = getAdapter().getItemCount() == 1 ? true : false;
        } else {
            showEmptyView = getAdapter().getItemCount() == 0 ? true : false;
        }

        emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        // The list and the empty view are always set to opposite visibility.
        setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyViewAndMode(View emptyView, boolean singleItemMode) {
        this.emptyView = emptyView;
        this.singleItemMode = singleItemMode;

        updateEmptyState();
    }

    public RecycleEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
