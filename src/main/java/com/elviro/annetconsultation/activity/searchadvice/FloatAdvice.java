/*
 * Lets a RelativeLayout be dragged with one finger and snap to the nearer side edge of the screen
 * when released. ACTION_DOWN records the raw finger position and the view's starting position.
 * ACTION_MOVE moves the view by the finger's offset, but only once the finger has gone more than
 * 50 px on either axis. ACTION_UP snaps x to the left or right edge and keeps y between 0 and
 * contentHeight. It consumes the release whenever the view was dragged, so a drag never also fires the
 * click listener.
 */
package com.elviro.annetconsultation.activity.searchadvice;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.view.FloatButton;

public class FloatAdvice extends RelativeLayout {

    // 手指按下的X坐标
    private float touchDownX;

    // 手指按下的Y坐标
    private float touchDownY;

    // 控件开始位置的X坐标
    private float viewStartX;

    // 控件开始位置的Y坐标
    private float viewStartY;

    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    private final int screenWidth = displayMetrics.widthPixels;

    /**
     * Lower bound for the view's bottom edge when the finger lifts: the full display height minus
     * 50 px.
     */
    private int contentHeight = displayMetrics.heightPixels -50;

    public FloatAdvice(Context context) {
        super(context);
    }

    public FloatAdvice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAdvice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-relative, so the offset stays correct while the view
                // itself moves under the finger.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                viewStartX = getX();
                viewStartY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getRawX() - touchDownX;
                float moveY = event.getRawY() - touchDownY;
                Logger.logClassMessage(FloatButton.class, moveX + "," + moveY);
                // Below 50 px on both axes the view stays put and false is returned. For example,
                // a move of (30, 20) leaves it in place, while (60, 10) moves it by exactly that
                // offset from its start.
                if (Math.abs(event.getRawX() - touchDownX) > 50 || Math.abs(event.getRawY() - touchDownY) > 50) {
                    setX(viewStartX + event.getRawX() - touchDownX);
                    setY(viewStartY + event.getRawY() - touchDownY);
                    return true;
                } else {
                    return false;
                }

            case MotionEvent.ACTION_UP:
                float x = getX();
                float y = getY();
                int height =getHeight();
                int width=getWidth();
                Logger.logClassMessage(FloatButton.class, x + "," + y + "," + height + "," + width+","+contentHeight+","+screenWidth);
                /*检测x轴是否越界**/
                if (getX() < screenWidth / 2) {
                    setX(0);
                } else if (getX() > screenWidth / 2) {
                    setX(screenWidth - getWidth());
                }
                if (getY() < 0) {
                    setY(0);
                } else if (getY() + getHeight() > contentHeight) {
                    setY(contentHeight - getHeight());
                }
                // 发生过移动时消费事件，不触发点击
                if (x != viewStartX || y != viewStartY) {
                    return true;
                }
                break;
        }
        // The press and an unmoved release reach the parent handler, which is what delivers the
        // click listener set by the activity.
        return super.onTouchEvent(event);
    }

}
