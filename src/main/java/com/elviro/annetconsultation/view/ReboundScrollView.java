/*
 * Lets the only child be dragged past the top or bottom edge and springs it back on release.
 * onTouchEvent tracks the drag start in startY. While scrolled to an edge and pulled further
 * outward, it shifts the child by half the drag and keeps the move from ScrollView. Otherwise the
 * event goes on to normal scrolling.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑到顶部或底部后继续拖动时内容跟随拉伸，松手后回弹
 */
public class ReboundScrollView extends ScrollView {

    private boolean reboundEnabled = true;
    private float startY = -1;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReboundEnabled(boolean reboundEnabled) {
        this.reboundEnabled = reboundEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (!reboundEnabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // startY is -1 between gestures, so the first move becomes the drag origin.
                if (startY == -1) startY = ev.getY();
                float delta = ev.getY() - startY;
                boolean atTop = getScrollY() == 0 && delta > 0;
                boolean atBottom = getScrollY() + getHeight() >= content.getHeight() && delta < 0;
                if (atTop || atBottom) {
                    // Half the finger travel, e.g. an 80 px pull at the top moves the content 40
                    // px.
                    content.setTranslationY(delta / 2);
                    return true;
                }
                // Not at an edge: restart the origin here so a later overscroll is measured from
                // where the edge was reached.
                startY = ev.getY();
                content.setTranslationY(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (content.getTranslationY() != 0) {
                    // Slides the content back to its resting place over 300 ms.
                    content.animate().translationY(0).setDuration(300).start();
                }
                break;
            default:
                // Any other action, such as a press, records a fresh origin.
                startY = ev.getY();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
