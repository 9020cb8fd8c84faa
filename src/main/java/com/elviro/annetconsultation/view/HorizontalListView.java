/*
 * A horizontally scrolling adapter view. The first layout after a reset inflates every adapter
 * item and measures each one at its natural width. Every layout then lays the children out side by
 * side, shifted left by offsetX. A GestureDetector watches all touch events: drags change offsetX
 * through scrollTo, and taps are hit-tested against the children to fire item clicks. Data changes
 * and adapter swaps clear the children, so the next layout builds them again.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向滚动的列表，条目由 ListAdapter 提供，点击回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Horizontal scroll position in pixels. It is kept between 0 and contentWidth minus the view
     * width.
     */
    private int offsetX;
    /**
     * Summed measured width of all children, recomputed at the end of each onLayout.
     */
    private int contentWidth;
    private GestureDetector gestureDetector;

    /**
     * Any data change or invalidation drops every child, so the next layout inflates the items
     * again from the adapter.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture from its first event; without it the detector
                // reports no later scroll or tap.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and moves the content left.
                scrollTo(offsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                // Child index equals adapter position because layout adds one child per adapter
                // item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its later changes no longer reset this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the far left.
        offsetX = 0;
        reset();
    }

    private void reset() {
        // Only the in-layout variant is used, and requestLayout follows so that onLayout rebuilds
        // the children.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 横向滚动到指定位置（像素）
     */
    public void scrollTo(int x) {
        // Clamp example: with contentWidth 1000 and width 400, scrollTo(700) stores 600, and
        // scrollTo(-5) stores 0. Before the first layout contentWidth is 0, so any x becomes 0.
        offsetX = Math.max(0, Math.min(x, contentWidth - getWidth()));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        // Children are created only when none exist, which means right after a reset. Later
        // layouts just reposition them.
        if (getChildCount() == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                // Width is unspecified so each item takes its natural width; height is capped at
                // the view's height.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        int x = -offsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: with offsetX 50 and widths 100 and 150, x runs from -50 to 200, so contentWidth
        // is 250.
        contentWidth = x + offsetX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child has already handled it. Scroll and tap
        // detection therefore work over clickable items too.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
