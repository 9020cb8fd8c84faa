// Stand-in for SwipeRecyclerView 1.0.x SwipeMenuLayout: an item's content with its left/right menus laid
// beside it; a horizontal drag opens a menu, a tap on a menu item calls the list's item click listener, a tap or long
// press without a drag is the item's own.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout implements Closeable {
    private final SwipeMenuRecyclerView list;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private float downX;
    private int downScroll;
    private boolean dragging;

    SwipeMenuLayout(SwipeMenuRecyclerView list, View content, SwipeMenu left, SwipeMenu right) {
        super(list.getContext());
        this.list = list;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        leftMenu = addMenu(left, SwipeMenuRecyclerView.LEFT_DIRECTION);
        rightMenu = addMenu(right, SwipeMenuRecyclerView.RIGHT_DIRECTION);
    }

    private LinearLayout addMenu(SwipeMenu menu, final int direction) {
        LinearLayout box = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            if (item.image != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.image, 0, 0);
            }
            button.setText(item.text);
            button.setTextColor(item.textColor);
            final int menuPosition = i;
            button.setOnClickListener(v -> {
                if (list.listener != null) {
                    list.listener.onItemClick(this, list.getChildAdapterPosition(this), menuPosition, direction);
                }
            });
            box.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), b - t);
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, b - t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScroll = getScrollX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                dragging = false;
                // a tap or a long press on the item reaches its click listeners as on a plain view
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return super.onTouchEvent(ev);
                }
                if (!dragging) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                int x = downScroll + (int) (downX - ev.getX());
                scrollTo(Math.max(-leftMenu.getWidth(), Math.min(rightMenu.getWidth(), x)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return super.onTouchEvent(ev);
                }
                // An open or closed menu is reached by an instant scrollTo here, whereas the
                // library's layout animates the menu into place.
                if (getScrollX() > rightMenu.getWidth() / 2 && rightMenu.getWidth() > 0) {
                    scrollTo(rightMenu.getWidth(), 0);
                } else if (getScrollX() < -leftMenu.getWidth() / 2 && leftMenu.getWidth() > 0) {
                    scrollTo(-leftMenu.getWidth(), 0);
                } else {
                    smoothCloseMenu();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void smoothCloseMenu() {
        // Jumps straight back to closed, whereas SwipeRecyclerView's own layout scrolls the menu
        // shut with an animation.
        scrollTo(0, 0);
    }
}
