/*
 * A ViewPager that by default ignores swipe gestures and shows pages without the sliding
 * animation; setNoScroll(false) brings back normal swiping, while page changes stay instant either
 * way.
 */
package com.elviro.annetconsultation.activity.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    /**
     * 是否禁止滑动，默认为true
     */
    private boolean noScroll = true;
    public NoScrollViewPager(Context context) {
        super(context);
    }
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll)
        /**
         * noScroll为true时不拦截手势交由子view处理
         */
            return false;
        else
            return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;
        }
        // While noScroll is true the event is not consumed, so the pager never drags pages itself.
        if (noScroll)
            return false;
        else
            return super.onTouchEvent(ev);
    }
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false); /**
         * 去除切换页面时的滑动效果，直接显示。
         */
    }
    /**
     * 设置是否拦截
     */
    public void setNoScroll(boolean noScroll) {
        // Takes effect from the next touch event; page changes through setCurrentItem stay instant
        // either way.
        this.noScroll = noScroll;
    }
}
