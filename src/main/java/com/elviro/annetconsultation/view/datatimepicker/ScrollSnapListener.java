/*
 * When scrolling stops, smoothly scrolls to line the top of a month item up with the top of the
 * list. It moves back to the first visible child when less than half of it is hidden, and forward
 * to the second child otherwise.
 */
package com.elviro.annetconsultation.view.datatimepicker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScrollSnapListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {

            case RecyclerView.SCROLL_STATE_IDLE: {

                // With fewer than two children there is no next item to snap to.
                if (recyclerView.getChildCount() < 2) return;

                View child = recyclerView.getChildAt(0);

                if (child.getTop() == 0) return;

                //将当前的Item对齐到顶部
                if (-child.getTop() < child.getMeasuredHeight() / 2) {

                    // For example, a 600-pixel child with top -200 is hidden by less than 300, so
                    // the list scrolls by -200 to show it fully.
                    recyclerView.smoothScrollBy(0, child.getTop());

                } else {

                    child = recyclerView.getChildAt(1);

                    recyclerView.smoothScrollBy(0, child.getTop());

                }

                break;

            }

        }

    }

}
