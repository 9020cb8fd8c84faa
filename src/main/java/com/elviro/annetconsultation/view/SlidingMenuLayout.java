/*
 * Turns a horizontal scroll view into a swipe-to-reveal row: the content fills the visible width
 * and a menu sits off-screen to its right, revealed by dragging left. On release the row snaps
 * fully open or fully closed, depending on how far it was dragged. An optional MenuManager shared
 * by several rows tracks the open one, so touching another row or tapping a row's content closes
 * it. Listeners hear about taps on the content and on the menu, and both taps close the menu.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 自定义横向滑动菜单
 */
public class SlidingMenuLayout extends HorizontalScrollView {
    /* 菜单管理*/
    private MenuManager menuManager;

    /* 是否第一次测量*/
    private boolean isFirstMeasure = true;
    /* 菜单项view*/
    private View menuView;

    /* 是否可用*/
    private boolean isEnable = true;

    /* 是否菜单状态*/
    private boolean isMenuOpened = false;


    private OnMenuItemClickListener menuItemClickListener;
    private OnContentClickListener contentClickListener;

    public SlidingMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = getMeasuredWidth();
        // Runs once, on the first pass with a non-zero width; passes that report width 0 are
        // skipped so the content is not sized to zero.
        if (isFirstMeasure && parentWidth > 0) {
            isFirstMeasure = false;
            // Requires the single child to be a LinearLayout with the content at index 0 and the
            // menu at index 1.
            LinearLayout linearLayout = (LinearLayout) getChildAt(0);
            View contentView = linearLayout.getChildAt(0);
            ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
            // Stretching the content to the full visible width pushes the menu past the right
            // edge, so it shows only when scrolled.
            contentViewParams.width = parentWidth;
            contentView.setOnClickListener(v -> {
                if (contentClickListener != null) {
                    contentClickListener.onContentClick();
                }
                // A content tap also closes whichever menu the shared manager has open, which may
                // belong to another SlidingMenuLayout.
                if (menuManager != null) {
                    menuManager.close();
                }
            });
            menuView = linearLayout.getChildAt(1);
            menuView.setOnClickListener(v -> {
                if (menuItemClickListener != null)
                    menuItemClickListener.onMenuItemClick();
                closeMenu();
            });
        }
        // Measures again so the new content width takes effect; the first pass used the width from
        // the layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuManager != null) {
            // Touching this layout closes a menu left open on another layout that shares the same
            // manager.
            if (menuManager.openedMenu != this) {
                menuManager.close();
            }
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Snaps at half the menu width: with a 200 px menu, releasing at scrollX 120 scrolls
            // to 200, opens the menu and records it in the manager, while releasing at 80 closes
            // it.
            if (Math.abs(getScrollX()) > menuView.getMeasuredWidth() / 2) {
                smoothScrollTo(menuView.getMeasuredWidth(), 0);
                isMenuOpened = true;
                if (menuManager != null) {
                    menuManager.open(this);
                }
            } else {
                closeMenu();
            }
            // The release is consumed here, so super.onTouchEvent never receives ACTION_UP.
            return true;

        }
        // The release snap above runs even when disabled; when disabled, only dragging is blocked,
        // because the other events are consumed without scrolling.
        if (isEnable) {
            return super.onTouchEvent(ev);
        } else {
            return true;
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only records the flag read by onTouchEvent; View's own enabled state is not changed
        // here.
        isEnable = enabled;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        smoothScrollTo(0, 0);
        isMenuOpened = false;
    }

    public boolean isMenuOpened() {
        return isMenuOpened;
    }

    public void setMenuGroupOpenMenuManage(MenuManager manager) {
        this.menuManager = manager;
    }

    public void setMenuOnItemOnClickListener(OnMenuItemClickListener itemOnClickListener) {
        this.menuItemClickListener = itemOnClickListener;
    }

    public void setOnContentClickListener(OnContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Shared across layouts so that one open menu is tracked; open() replaces the tracked layout
     * without closing the previous one.
     */
    public static class MenuManager {
        private boolean opened = false;
        // 被打开的菜单对象
        private SlidingMenuLayout openedMenu = null;

        void close() {
            // Does nothing unless open() was called since the last close, so repeated calls are
            // no-ops.
            if (opened) {
                opened = false;
                if (openedMenu != null) {
                    if (openedMenu.isMenuOpened) {
                        //判断菜单是否打开，如已打开 则关闭
                        openedMenu.closeMenu();
                    }
                    // Clears the reference even when the menu was already closed, for example by
                    // its own menu tap.
                    openedMenu = null;
                }
            }
        }

        void open(SlidingMenuLayout menu) {
            opened = true;
            this.openedMenu = menu;
        }

        public MenuManager() {
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick();
    }

    public interface OnContentClickListener {
        void onContentClick();
    }
}
